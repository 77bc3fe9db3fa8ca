/*
 * End-to-end tests of the client's multiplayer against a TestServer on a socket. Each test gets a
 * freshly bound server in start and a fresh headless game. Server steps run on serverThread while
 * the test thread renders frames, because both sides block: the server on socket reads, and the
 * client only as frames are rendered. login runs the whole handshake and returns the GameScreen
 * that LoginSuccess opens, and multiplayerSession then sends server packets by id and polls game
 * state until each effect shows. stop closes the server and interrupts the executor, so a server
 * step stuck on a read does not outlive the test.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import de.ixteza.Poketherus.entity.Entity;
import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.entity.EntityState;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.NetworkManager;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.screens.ConnectScreen;
import de.ixteza.Poketherus.screens.DisconnectScreen;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.screens.MainMenuScreen;
import de.ixteza.Poketherus.world.World;

import io.netty.buffer.ByteBuf;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetworkTest {
	private static final String ASH_HASH = "cf786001aa4402c493f0e18e29c3cd46"; // md5(md5("pikachu") + "127.0.0.1")
	/**
	 * A single thread keeps server steps in the order they were submitted and keeps their blocking
	 * reads off the rendering thread.
	 */
	private final ExecutorService serverThread = Executors.newSingleThreadExecutor();
	private TestServer server;
	private PokemonGame game;

	@Before
	public void start() throws Exception {
		this.server = new TestServer();
		this.game = Headless.startGame();
	}

	@After
	public void stop() throws Exception {
		this.server.close();
		this.serverThread.shutdownNow();
	}

	private GameScreen login() throws Exception {
		// Submitted before the ConnectScreen is set because server.login blocks on accept and
		// reads while the client connects during rendering.
		Future<String> login = this.serverThread.submit(() -> this.server.login("ash"));
		this.game.setScreen(new ConnectScreen("ash", "pikachu"));
		// Both must hold: the server has sent LoginSuccess, and the game has switched to
		// GameScreen.
		Headless.renderUntil(this.game, () -> login.isDone() && this.game.getScreen() instanceof GameScreen);
		assertEquals(ASH_HASH, login.get());
		return (GameScreen) this.game.getScreen();
	}

	/**
	 * The touch focuses the field first, so the following keyTyped events reach it.
	 */
	private void type(Stage stage, TextField field, String text) {
		Headless.touch(stage, field);
		for (char c : text.toCharArray()) stage.keyTyped(c);
	}

	@Test
	public void loginMenuConnectsWithTheNameAndPassword() throws Exception {
		// Menu button 2 opens the MainMenuScreen with the login form.
		Headless.touchMenuButton(Headless.toMainMenu(this.game), 2);
		assertTrue(this.game.getScreen() instanceof MainMenuScreen);
		Stage stage = (Stage) Gdx.input.getInputProcessor();
		// The first two TextFields in actor order are taken as name and password; a third would
		// overflow this array of two.
		TextField[] fields = new TextField[2];
		int found = 0;
		for (Actor actor : stage.getActors())
			if (actor instanceof TextField) fields[found++] = (TextField) actor;
		this.type(stage, fields[0], "ash");
		this.type(stage, fields[1], "pikachu");
		for (Actor actor : stage.getActors())
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals("LOGIN")) {
				Headless.touch(stage, actor);
				break;
			}
		assertTrue(this.game.getScreen() instanceof ConnectScreen);

		// The server reads the packet with id 1, skips its leading byte and returns the name
		// string that follows.
		Future<String> loginStart = this.serverThread.submit(() -> {
			this.server.accept();
			ByteBuf start = this.server.read(1);
			start.readByte();
			return new PacketBuffer(start).readString();
		});
		Headless.renderUntil(this.game, loginStart::isDone);
		assertEquals("ash", loginStart.get());
		// The password is not in the first packet; it is kept on the handler.
		assertEquals("pikachu", this.game.getMultiplayerHandler().getPassword());
	}

	@Test
	public void loginThenDisconnect() throws Exception {
		GameScreen screen = this.login();
		ClientHandle handle = this.game.getMultiplayerHandler();
		// After the RSA exchange, client and server must hold the same AES key bytes.
		assertArrayEquals(handle.getNetworkManager().getSecretKey().getEncoded(), this.server.secretKey.getEncoded());
		// Entity 5 at tile (296, 102) is what TestServer.login sends in LoginSuccess.
		assertEquals(5, screen.getPlayer().getEntityID());
		assertEquals(296, screen.getPlayer().getTileX());
		assertEquals(102, screen.getPlayer().getTileY());

		// Server packet id 1 carries a string that the DisconnectScreen shows; after it, the
		// channel is closed and the game has no multiplayer handler.
		this.server.send(1, TestServer.string("Bis bald"));
		Headless.renderUntil(this.game, () -> this.game.getScreen() instanceof DisconnectScreen);
		assertEquals("Bis bald", ((DisconnectScreen) this.game.getScreen()).getMessage());
		assertFalse(handle.getNetworkManager().isChannelOpen());
		assertNull(this.game.getMultiplayerHandler());
	}

	@Test
	public void theChannelIsReadyWhenTheManagerIsReturned() throws Exception {
		// Twenty rounds, because a channel that is not yet ready would show only in some of them;
		// each round calls processQueue right on the returned manager while the server accepts in
		// parallel.
		for (int i = 0; i < 20; i++) {
			Future<?> accepted = this.serverThread.submit(() -> { this.server.accept(); return null; });
			NetworkManager manager = NetworkManager.createNetworkManager(InetAddress.getLoopbackAddress(), 1337);
			manager.processQueue();
			accepted.get();
			// Each round closes its connection so that the next one is a fresh accept.
			manager.closeChannel("");
		}
	}

	@Test
	public void multiplayerSession() throws Exception {
		GameScreen screen = this.login();
		World world = screen.getCurrentWorld();

		// Packet 4 spawns a named entity: int id, string name, location with world, then the
		// facing as a byte ordinal.
		this.server.send(4, buffer -> {
			buffer.writeInt(9);
			new PacketBuffer(buffer).writeString("misty");
			TestServer.location("Hauptwelt", 298, 102).accept(buffer);
			buffer.writeByte(EntityFace.WEST.ordinal());
		});
		Headless.renderUntil(this.game, () -> world.getEntity(9) != null);
		Entity misty = world.getEntity(9);
		assertEquals(EntityFace.WEST, misty.getFaceDirection());

		// Packet 9 with byte 0, entity 9 and 0.1f brings that entity's alpha to 0; packet 8 with
		// byte 0 and then 1 takes the map's batch alpha to 0 and back to 1.
		this.server.send(9, buffer -> buffer.writeByte(0).writeInt(9).writeFloat(0.1f));
		Headless.renderUntil(this.game, () -> misty.getColor().a == 0f);
		this.server.send(8, buffer -> buffer.writeByte(0).writeFloat(0.1f));
		Headless.renderUntil(this.game, () -> screen.getMapRenderer().getSpriteBatch().getColor().a == 0f);
		this.server.send(8, buffer -> buffer.writeByte(1).writeFloat(0.1f));
		Headless.renderUntil(this.game, () -> screen.getMapRenderer().getSpriteBatch().getColor().a == 1f);

		// Packet 7 carries the entity's current location without a world and a facing of WEST; the
		// entity then walks one tile that way, from 298 to 297, and the poll also waits for the
		// walk to end.
		this.server.send(7, buffer -> {
			buffer.writeInt(9);
			new PacketBuffer(buffer).writeLocation(misty.getLocation(), false);
			buffer.writeByte(EntityFace.WEST.ordinal());
		});
		Headless.renderUntil(this.game, () -> misty.getTileX() == 297 && misty.canStartWalk());

		// Packet 6 places the entity with a world location and a facing; y 103 is asserted once
		// the facing has changed, so both apply together.
		this.server.send(6, buffer -> {
			buffer.writeInt(9);
			TestServer.location("Hauptwelt", 297, 103).accept(buffer);
			buffer.writeByte(EntityFace.NORTH.ordinal());
		});
		Headless.renderUntil(this.game, () -> misty.getFaceDirection() == EntityFace.NORTH);
		assertEquals(103, misty.getTileY());

		// Packet 12 sets an entity's state by ordinal.
		this.server.send(12, buffer -> buffer.writeInt(9).writeByte(EntityState.SPRINT.ordinal()));
		Headless.renderUntil(this.game, () -> misty.getState() == EntityState.SPRINT);

		// Packet 5 with an id removes that entity from the world.
		this.server.send(5, buffer -> buffer.writeInt(9));
		Headless.renderUntil(this.game, () -> world.getEntity(9) == null);

		// a jump over the ledge is a move for the others too
		screen.getPlayer().setPosition(296 * 16, 99 * 16);
		// Position (296, 99) is in pixels at 16 per tile; pressing S jumps the ledge to y 97, as
		// WorldTest also checks.
		screen.getPlayerInput().keyDown(Keys.S);
		screen.getPlayerInput().keyUp(Keys.S);
		Headless.finishWalk(this.game, screen);
		assertEquals(97, screen.getPlayer().getTileY());
		// The keep-alive goes out after the jump, and the move packet (id 4) is read before the
		// keep-alive reply (id 0 echoing 1234). The move carries the facing and the starting tile
		// (296, 99), not the landing tile 97.
		this.server.send(0, buffer -> buffer.writeLong(1234L));
		ByteBuf move = this.serverThread.submit(() -> this.server.read(4)).get();
		assertEquals(EntityFace.SOUTH.ordinal(), move.readByte());
		assertEquals(296, move.readInt());
		assertEquals(99, move.readInt());
		assertEquals(1234L, this.serverThread.submit(() -> this.server.read(0).readLong()).get().longValue());

		// Packet 11 gives the player a new entity id, after which the world returns the same
		// player object under 42.
		this.server.send(11, buffer -> buffer.writeInt(42));
		Headless.renderUntil(this.game, () -> screen.getPlayer().getEntityID() == 42);
		assertSame(screen.getPlayer(), world.getEntity(42));

		// Packet 10 moves the player to another world at the given tile.
		this.server.send(10, TestServer.location("Spielerhaus", 5, 2));
		Headless.renderUntil(this.game, () -> screen.getCurrentWorld().getName().equals("Spielerhaus"));
		assertEquals(5, screen.getPlayer().getTileX());
		assertEquals(2, screen.getPlayer().getTileY());
	}
}
