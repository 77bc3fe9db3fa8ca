/*
 * A STAND-IN for the game's server, not the server itself: just enough of the server side of the
 * client's wire format that the client's login and multiplayer code can run against it on this
 * machine. It runs with the JDK alone, from the repository's root:
 *
 *     java stubs/server/GameServer.java [DIRECTORY]
 *
 * DIRECTORY (default stubs/server) holds users.txt (a name and a password a line) and
 * server-private.key (the private half of src/main/resources/server.key). It listens on
 * localhost port 1337. Frames are a VarInt length, then a VarInt packet id and the fields; after the
 * client's EncryptionKey packet both directions run through AES/CFB8 with the client's key.
 * Standard input takes commands that no client action sends, each to every client:
 *   fade out|in SECONDS, fadeentity out|in ID SECONDS, switch WORLD X Y, newid OLD NEW, kick ID MESSAGE
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
	static final int PORT = 1337;
	static final String[] FACES = { "NORTH", "EAST", "SOUTH", "WEST" };
	static final int[][] FACE_VECTORS = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
	static final List<Client> clients = new CopyOnWriteArrayList<>();
	static final AtomicInteger nextEntityID = new AtomicInteger(1);
	static final Map<String, String> users = new HashMap<>();
	static PrivateKey privateKey;

	public static void main(String[] args) throws Exception {
		Path dir = Path.of(args.length > 0 ? args[0] : "stubs/server");
		for (String line : Files.readAllLines(dir.resolve("users.txt"))) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2) users.put(parts[0], parts[1]);
		}
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(dir.resolve("server-private.key")))) {
			BigInteger modulus = (BigInteger) in.readObject();
			BigInteger exponent = (BigInteger) in.readObject();
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, exponent));
		}

		Thread console = new Thread(GameServer::readConsole, "Console");
		console.setDaemon(true);
		console.start();
		Thread keepAlive = new Thread(GameServer::sendKeepAlives, "KeepAlive");
		keepAlive.setDaemon(true);
		keepAlive.start();

		try (ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			log("Stand-in game server on " + server.getLocalSocketAddress() + ", users " + users.keySet());
			while (true) {
				Client client = new Client(server.accept());
				new Thread(client::run, "Client " + client.socket.getRemoteSocketAddress()).start();
			}
		}
	}

	static void log(String text) {
		System.out.println("[Server] " + text);
	}

	static String md5(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, hash));
	}

	static void sendKeepAlives() {
		while (true) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException ex) {
				return;
			}
			for (Client client : clients)
				client.send(new Packet(0, "KeepAlive").writeLong(System.currentTimeMillis()));
		}
	}

	static Client findClient(int entityID) {
		for (Client client : clients)
			if (client.entityID == entityID) return client;
		return null;
	}

	static void sendToOthers(Client from, Packet packet) {
		for (Client client : clients)
			if (client != from) client.send(packet);
	}

	static Packet playerSpawn(Client player) {
		return new Packet(4, "PlayerSpawn").writeInt(player.entityID).writeString(player.name).writeLocation(player.world, player.x, player.y).writeByte(player.face);
	}

	static void readConsole() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				String[] c = line.trim().split("\\s+", 3);
				try {
					runCommand(c, line.trim().split("\\s+"));
				} catch (RuntimeException ex) {
					log("Bad command '" + line + "': " + ex);
				}
			}
		} catch (IOException ex) {
			log("Console closed: " + ex);
		}
	}

	static void runCommand(String[] c, String[] w) {
		switch (c[0]) {
		case "fade":
			for (Client client : clients)
				client.send(new Packet(8, "FadeScreen").writeByte(fadeType(w[1])).writeFloat(Float.parseFloat(w[2])));
			break;
		case "fadeentity":
			for (Client client : clients)
				client.send(new Packet(9, "FadeEntity").writeByte(fadeType(w[1])).writeInt(Integer.parseInt(w[2])).writeFloat(Float.parseFloat(w[3])));
			break;
		case "switch":
			for (Client client : clients) {
				client.world = w[1];
				client.x = Integer.parseInt(w[2]);
				client.y = Integer.parseInt(w[3]);
				client.send(new Packet(10, "SwitchWorld").writeLocation(client.world, client.x, client.y));
			}
			// switching clears the client's entities: show each the others again
			for (Client client : clients)
				sendToOthers(client, playerSpawn(client));
			break;
		case "newid": {
			Client client = findClient(Integer.parseInt(w[1]));
			if (client == null) {
				log("No player with id " + w[1]);
				break;
			}
			sendToOthers(client, new Packet(5, "EntityRemove").writeInt(client.entityID));
			client.entityID = Integer.parseInt(w[2]);
			client.send(new Packet(11, "UpdateEntityID").writeInt(client.entityID));
			sendToOthers(client, playerSpawn(client));
			break;
		}
		case "kick": {
			Client client = findClient(Integer.parseInt(c[1]));
			if (client == null) {
				log("No player with id " + c[1]);
				break;
			}
			client.disconnect(c.length > 2 ? c[2] : "Kicked");
			break;
		}
		default:
			log("Commands: fade out|in SECONDS, fadeentity out|in ID SECONDS, switch WORLD X Y, newid OLD NEW, kick ID MESSAGE");
		}
	}

	static int fadeType(String word) {
		switch (word) {
		case "out": return 0;
		case "in": return 1;
		default: throw new IllegalArgumentException("out or in, not " + word);
		}
	}

	/** A packet to send: VarInt id, then the fields */
	static class Packet {
		final String name;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(this.bytes);
		final StringBuilder fields = new StringBuilder();

		Packet(int id, String name) {
			this.name = name;
			writeVarInt(this.bytes, id);
		}

		Packet field(Object value) {
			this.fields.append(this.fields.length() == 0 ? "" : ", ").append(value);
			return this;
		}

		Packet writeByte(int value) {
			try { this.data.writeByte(value); } catch (IOException ex) { throw new IllegalStateException(ex); }
			return this.field(value);
		}

		Packet writeInt(int value) {
			try { this.data.writeInt(value); } catch (IOException ex) { throw new IllegalStateException(ex); }
			return this.field(value);
		}

		Packet writeLong(long value) {
			try { this.data.writeLong(value); } catch (IOException ex) { throw new IllegalStateException(ex); }
			return this.field(value);
		}

		Packet writeFloat(float value) {
			try { this.data.writeFloat(value); } catch (IOException ex) { throw new IllegalStateException(ex); }
			return this.field(value);
		}

		Packet writeString(String value) {
			byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
			writeVarInt(this.bytes, utf8.length);
			this.bytes.writeBytes(utf8);
			return this.field('"' + value + '"');
		}

		Packet writeLocation(String world, int x, int y) {
			return this.writeString(world).writeInt(x).writeInt(y);
		}
	}

	static void writeVarInt(ByteArrayOutputStream out, int value) {
		while ((value & ~0x7F) != 0) {
			out.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write(value);
	}

	static int readVarInt(InputStream in) throws IOException {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int b = in.read();
			if (b < 0) throw new IOException("Connection closed");
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IOException("VarInt too big");
	}

	static String readString(DataInputStream in) throws IOException {
		byte[] utf8 = new byte[readVarInt(in)];
		in.readFully(utf8);
		return new String(utf8, StandardCharsets.UTF_8);
	}

	/** One connected game */
	static class Client {
		final Socket socket;
		final String ip;
		final InputStream rawIn;
		final OutputStream rawOut;
		DataInputStream in;
		Cipher encrypt;
		String name = "?";
		int entityID;
		boolean loggedIn;
		String world = "Hauptwelt";
		int x = 296, y = 102, face = 2;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.ip = socket.getInetAddress().getHostAddress();
			this.rawIn = socket.getInputStream();
			this.rawOut = socket.getOutputStream();
			this.in = new DataInputStream(this.rawIn);
		}

		void run() {
			log("Connection from " + this.ip);
			try {
				while (!this.socket.isClosed()) {
					int length = readVarInt(this.in);
					byte[] frame = new byte[length];
					this.in.readFully(frame);
					DataInputStream packet = new DataInputStream(new java.io.ByteArrayInputStream(frame));
					this.handle(readVarInt(packet), packet);
				}
			} catch (Exception ex) {
				if (!this.socket.isClosed()) log(this.name + ": connection ended: " + ex.getMessage());
			} finally {
				this.close();
			}
		}

		void handle(int id, DataInputStream packet) throws Exception {
			switch (id) {
			case 0:
				log(this.name + " -> KeepAlive " + packet.readLong());
				break;
			case 1: {
				int protocol = packet.readByte();
				this.name = readString(packet);
				log(this.name + " -> LoginStart protocol " + protocol + ", name " + this.name);
				break;
			}
			case 2: {
				byte[] encryptedKey = new byte[packet.readShort()];
				packet.readFully(encryptedKey);
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, privateKey);
				SecretKey key = new SecretKeySpec(rsa.doFinal(encryptedKey), "AES");
				Cipher decrypt = Cipher.getInstance("AES/CFB8/NoPadding");
				decrypt.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
				Cipher encrypt = Cipher.getInstance("AES/CFB8/NoPadding");
				encrypt.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
				log(this.name + " -> EncryptionKey (" + encryptedKey.length + " bytes), encrypting from now on");
				this.in = new DataInputStream(new CipherInputStream(this.rawIn, decrypt));
				synchronized (this) {
					this.encrypt = encrypt;
				}
				this.send(new Packet(2, "AuthenticationRequest").writeString(this.ip));
				break;
			}
			case 3: {
				String hash = readString(packet);
				log(this.name + " -> AuthenticationResponse " + hash);
				String password = users.get(this.name);
				if (password == null) {
					this.disconnect("Unbekannter Benutzer: " + this.name);
				} else if (!md5(md5(password) + this.ip).equals(hash)) {
					this.disconnect("Falsches Passwort!");
				} else {
					this.entityID = nextEntityID.getAndIncrement();
					this.loggedIn = true;
					this.send(new Packet(3, "LoginSuccess").writeInt(this.entityID).writeLocation(this.world, this.x, this.y));
					for (Client other : clients)
						if (other.loggedIn) this.send(playerSpawn(other));
					sendToOthers(this, playerSpawn(this));
					clients.add(this);
				}
				break;
			}
			case 4: {
				this.face = packet.readByte();
				int fromX = packet.readInt(), fromY = packet.readInt();
				log(this.name + " -> PlayerMove " + FACES[this.face] + " from " + fromX + ", " + fromY);
				this.x = fromX + FACE_VECTORS[this.face][0];
				this.y = fromY + FACE_VECTORS[this.face][1];
				sendToOthers(this, new Packet(7, "EntityWalk").writeInt(this.entityID).writeInt(fromX).writeInt(fromY).writeByte(this.face));
				break;
			}
			case 5:
				this.face = packet.readByte();
				log(this.name + " -> ChangeFace " + FACES[this.face]);
				sendToOthers(this, new Packet(6, "EntityTeleport").writeInt(this.entityID).writeLocation(this.world, this.x, this.y).writeByte(this.face));
				break;
			case 6: {
				int state = packet.readByte();
				log(this.name + " -> ChangeState " + state);
				sendToOthers(this, new Packet(12, "EntityState").writeInt(this.entityID).writeByte(state));
				break;
			}
			default:
				throw new IOException("Unknown packet id " + id);
			}
		}

		synchronized void send(Packet packet) {
			if (this.socket.isClosed()) return;
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			writeVarInt(frame, packet.bytes.size());
			frame.writeBytes(packet.bytes.toByteArray());
			byte[] bytes = frame.toByteArray();
			try {
				this.rawOut.write(this.encrypt == null ? bytes : this.encrypt.update(bytes));
				this.rawOut.flush();
				log(this.name + " <- " + packet.name + " " + packet.fields);
			} catch (IOException ex) {
				log(this.name + ": can't send " + packet.name + ": " + ex.getMessage());
				this.close();
			}
		}

		void disconnect(String message) {
			this.send(new Packet(1, "Disconnect").writeString(message));
			this.close();
		}

		void close() {
			try {
				this.socket.close();
			} catch (IOException ex) {}
			if (clients.remove(this)) {
				log(this.name + " left");
				sendToOthers(this, new Packet(5, "EntityRemove").writeInt(this.entityID));
			}
		}
	}
}
