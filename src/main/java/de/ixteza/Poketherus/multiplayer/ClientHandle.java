/*
 * Drives the client side of a multiplayer session: incoming packets call the handlePacket methods
 * here with the NetworkManager's handle, and replies go back out through sendPacket. Login runs in
 * order: setLoginDetails, then connectToServer queues the login start and an RSA-encrypted secret
 * key, encryption is switched on once that key packet has been written, the server's
 * authentication request is answered with a salted password hash, and login success builds and
 * shows the GameScreen. The handlers after login reach the world through the static
 * GameScreen.getGameScreen(), so they depend on that screen already existing.
 */
package de.ixteza.Poketherus.multiplayer;

import com.badlogic.gdx.Gdx;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.entity.CameraPlayer;
import de.ixteza.Poketherus.entity.Entity;
import de.ixteza.Poketherus.entity.Player;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInAuthenticationRequest;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInDisconnect;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityRemove;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityState;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityTeleport;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityWalk;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInFadeEntity;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInFadeScreen;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInKeepAlive;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInLoginSuccess;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInPlayerSpawn;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInSwitchWorld;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInUpdateEntityID;
import de.ixteza.Poketherus.multiplayer.packets.out.OutPacket;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutAuthenticationResponse;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutEncryptionKey;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutKeepAlive;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutLoginStart;
import de.ixteza.Poketherus.multiplayer.util.CryptManager;
import de.ixteza.Poketherus.screens.ConnectScreen;
import de.ixteza.Poketherus.screens.DisconnectScreen;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.world.World;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class ClientHandle {
	/**
	 * May be null; every use checks it before setting status text.
	 */
	private ConnectScreen connectScreen;
	private final NetworkManager netManager;
	/**
	 * Stays null until an authentication request with a non-empty address arrives.
	 */
	private String ipAddress = null;
	private String username;
	private String password;
	
	
	public ClientHandle(NetworkManager netManager) {
		this.netManager = netManager;
	}
	
	/** @return The menu with connect messages */
	public ConnectScreen getConnectScreen() {
		return connectScreen;
	}
	
	/** Set the menu with connect messages */
	public void setConnectScreen(ConnectScreen screen) {
		this.connectScreen = screen;
	}
	
	/** @return The instance of the NetworkManager */
	public NetworkManager getNetworkManager() {
		return netManager;
	}
	
	/** @return The IP address sent with the authentication request */
	public String getIPAddress() {
		return this.ipAddress;
	}
	
	/** @return The username */
	public String getUsername() {
		return this.username;
	}
	
	/** @return The password */
	public String getPassword() {
		return this.password;
	}
	
	/** Set the login details */
	public void setLoginDetails(String username, String password) {
		// Must run before connectToServer sends the username and before the password is hashed for
		// the authentication response.
		this.username = username;
		this.password = password;
	}
	
	/** Queue the login start and the encrypted secret key for the server */
	public void connectToServer() {
		// Both packets go into the outbound queue instead of being written directly, so they leave
		// in this order when the queue is next flushed.
		this.netManager.addOutboundPacketToQueue(new PacketOutLoginStart((byte) 1, this.username));
		
		// Runs once the key packet's write completes and only then adds the cipher handlers, so
		// the key itself travels unencrypted and everything after it is encrypted. A failure here
		// only updates the status text and the log; the connection stays open.
		GenericFutureListener sentPacketListener = new GenericFutureListener() {
			@Override
			public void operationComplete(Future f) throws Exception {
				try {
					if (connectScreen != null) connectScreen.setCurrentText("Verschlüsslung aktiviert");
					// This is the same symmetric key that is sent RSA-encrypted below, so both
					// ends share it.
					netManager.enableEncryption(netManager.getSecretKey());
				} catch (Exception ex) {
					if (connectScreen != null) connectScreen.setCurrentText("Die Verschlüsslung konnte nicht aktiviert werden!\n" + ex.getMessage());
					Gdx.app.error("Multiplayer", "Can't enable encryption", ex);
				}
			}
		};
		
		try {
			// The server's RSA public key comes from the bundled internal file server.key, and the
			// client's symmetric key is encrypted with it using PKCS#1 v1.5 padding.
			PublicKey publicKey = CryptManager.readPublicKeyFromFile(Gdx.files.internal("server.key"));
			SecretKey ownKey = this.netManager.getSecretKey();
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedSecretKey = cipher.doFinal(ownKey.getEncoded());
			this.netManager.addOutboundPacketToQueue(new PacketOutEncryptionKey(encryptedSecretKey), sentPacketListener);
		} catch (Exception ex) {
			// A failure is only logged; the login start packet stays queued regardless.
			Gdx.app.error("Multiplayer", "Can't send encryption key", ex);
		}
	}
	
	/** Will be called after every network tick */
	public void onNetworkTick() {
		
	}
	
	public void onDisconnect(String message) {
		Gdx.app.log("Multiplayer", "Disconnected: " + message);
		// Replaces whatever screen is shown with a disconnect screen that carries the message.
		PokemonGame.getGameInstance().setScreen(new DisconnectScreen(message));
	}
	
	public void sendPacket(OutPacket packet) {
		// Delegates with an empty listener array.
		this.sendPacket(packet, new GenericFutureListener[] {});
	}
	
	public void sendPacket(OutPacket packet, GenericFutureListener[] listeners) {
		try {
			// Writes at once if the channel is open, otherwise queues the packet; any exception is
			// logged and not rethrown.
			this.netManager.scheduleOutboundPacket(packet, listeners);
		} catch (Exception ex) {
			Gdx.app.error("Multiplayer", "Can't send packet", ex);
		}
	}
	
	public void handlePacketKeepAlive(PacketInKeepAlive packet) {
		// Echoes the server's time value back unchanged.
		this.sendPacket(new PacketOutKeepAlive(packet.getTime()));
	}
	
	public void handlePacketDisconnect(PacketInDisconnect packet) {
		this.netManager.closeChannel(packet.getMessage());
	}
	
	public void handlePacketAuthenticationRequest(PacketInAuthenticationRequest packet) {
		// An empty address closes the connection before any hash is computed.
		if (packet.getIPAddress().isEmpty()) {
			this.netManager.closeChannel("Empty ip address??");
			return;
		}
		this.ipAddress = packet.getIPAddress();
		// The hash is MD5 of the MD5 of the password concatenated with the address string, so the
		// response is bound to the address the server reported.
		String passwordHash = CryptManager.createMD5(CryptManager.createMD5(this.password) + packet.getIPAddress());
		this.sendPacket(new PacketOutAuthenticationResponse(passwordHash));
	}
	
	public void handlePacketLoginSuccess(PacketInLoginSuccess packet) {
		if (this.connectScreen != null) this.connectScreen.setCurrentText("Login erfolgreich");
		Gdx.app.log("Multiplayer", "Connected to server!");
		
		CameraPlayer player = new CameraPlayer(packet.getEntityID(), this.username);
		// Server coordinates are multiplied by 16 before setPosition; for example (3, 5) becomes
		// (48, 80). Every handler in this class scales positions the same way.
		player.setPosition( (packet.getLocation().getPosX() * 16), (packet.getLocation().getPosY() * 16) );
		
		GameScreen gameScreen = new GameScreen(player);
		// The main world is loaded first and the screen then switches to the world named in the
		// login location, with chunks updated before the screen is shown.
		gameScreen.loadMainWorld();
		gameScreen.switchToWorld(packet.getLocation().getWorld());
		gameScreen.updateChunks(false);
		
		PokemonGame.getGameInstance().setScreen(gameScreen);
	}
	
	public void handlePacketPlayerSpawn(PacketInPlayerSpawn packet) {
		Gdx.app.log("Multiplayer", "Spawn player with id " + packet.getEntityID() + " and name " + packet.getUserName());
		
		Player player = new Player(packet.getEntityID(), packet.getUserName());
		player.setPosition( (packet.getLocation().getPosX() * 16), (packet.getLocation().getPosY() * 16) );
		player.setFaceDirection(packet.getFace());
		
		// Spawns into whichever world is current, so the game screen must already exist.
		GameScreen.getGameScreen().getCurrentWorld().spawnEntity(player);
	}
	
	public void handlePacketEntityRemove(PacketInEntityRemove packet) {
		Gdx.app.log("Multiplayer", "Removed entity with id " + packet.getEntityID());
		
		GameScreen.getGameScreen().getCurrentWorld().removeEntity(packet.getEntityID());
	}
	
	public void handlePacketEntityTeleport(PacketInEntityTeleport packet) {
		Entity entity = GameScreen.getGameScreen().getCurrentWorld().getEntity(packet.getEntityID());
		// Unknown entity IDs are ignored here and in the walk and state handlers.
		if (entity != null) {
			// Any walk in progress is cancelled before the entity is placed at the scaled
			// destination and turned.
			entity.cancelWalk(false);
			entity.setPosition( (packet.getDestinition().getPosX() * 16), (packet.getDestinition().getPosY() * 16) );
			entity.setFaceDirection(packet.getFace());
		}
	}
	
	public void handlePacketEntityWalk(PacketInEntityWalk packet) {
		Entity entity = GameScreen.getGameScreen().getCurrentWorld().getEntity(packet.getEntityID());
		if (entity != null) {
			// The previous step is completed first, then the entity is snapped to the server's
			// location only when its coordinates differ, and the next step starts from there,
			// which keeps client and server positions in line.
			entity.finishWalk();
			if (!entity.getLocation().equalsCoords(packet.getCurrentLocation())) {
				entity.setPosition( (packet.getCurrentLocation().getPosX() * 16), (packet.getCurrentLocation().getPosY() * 16) );
			}
			entity.doStep(packet.getFace());
		}
	}
	
	public void handlePacketFadeScreen(PacketInFadeScreen packet) {
		if (packet.getFadeType() == PacketInFadeScreen.FadeType.FADE_OUT) {
			// A fade-out stops handling of queued non-priority packets and blocks player input.
			// The fade's callback turns packet handling back on, while input stays blocked until a
			// fade-in packet unblocks it.
			this.netManager.setReceivePacketsEnabled(false);
			GameScreen.getGameScreen().getPlayerInput().setBlocked(true);
			GameScreen.getGameScreen().fadeOut(packet.getDuration(), new Runnable() {
				@Override
				public void run() {
					netManager.setReceivePacketsEnabled(true);
				}
			});
		} else {
			GameScreen.getGameScreen().fadeIn(packet.getDuration(), null);
			GameScreen.getGameScreen().getPlayerInput().setBlocked(false);
		}
	}
	
	public void handlePacketFadeEntity(PacketInFadeEntity packet) {
		if (packet.getFadeType() == PacketInFadeEntity.FadeType.FADE_OUT) {
			GameScreen.getGameScreen().fadeEntityOut(packet.getEntityID(), packet.getDuration());
		} else {
			GameScreen.getGameScreen().fadeEntityIn(packet.getEntityID(), packet.getDuration());
		}
	}
	
	public void handlePacketSwitchWorld(PacketInSwitchWorld packet) {
		// If the world cannot be switched, the connection is closed; otherwise the player's walk
		// is cancelled and it is placed at the scaled destination.
		if (!GameScreen.getGameScreen().switchToWorld(packet.getDestinition().getWorld())) {
			this.netManager.closeChannel("Can't switch world?? Come on, report this :)");
		} else {
			GameScreen.getGameScreen().getPlayer().cancelWalk(false);
			GameScreen.getGameScreen().getPlayer().setPosition( (packet.getDestinition().getPosX() * 16), (packet.getDestinition().getPosY() * 16) );
		}
	}
	
	public void handlePacketUpdateEntityID(PacketInUpdateEntityID packet) {
		World world = GameScreen.getGameScreen().getCurrentWorld();
		Player player = GameScreen.getGameScreen().getPlayer();
		// The player is removed under its old ID and spawned again after the change, since the
		// world removes and looks up entities by ID.
		world.removeEntity(player.getEntityID());
		player.setEntityID(packet.getNewEntityID());
		world.spawnEntity(player);
		Gdx.app.log("Multiplayer", "Updated entity id to " + packet.getNewEntityID());
	}
	
	public void handlePacketEntityState(PacketInEntityState packet) {
		Entity entity = GameScreen.getGameScreen().getCurrentWorld().getEntity(packet.getEntityID());
		if (entity != null) {
			entity.setState(packet.getState());
		}
	}
	
}
