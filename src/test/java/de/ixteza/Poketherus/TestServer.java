/*
 * Plays the server side of the wire protocol over a blocking socket. Frames are a VarInt length
 * followed by a VarInt packet id and the fields, as read and send build them. login walks the
 * handshake in order — the name packet, the encryption key, then authentication — and after the
 * key step both directions switch to AES: in is rewrapped with a decrypting stream, and send
 * passes its bytes through encrypt. socket, in, out and encrypt are set by accept and login, so
 * accept must come before read or send, and a new accept replaces the previous client.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.assertEquals;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.multiplayer.util.CryptManager;
import de.ixteza.Poketherus.util.Location;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The server's side of the wire format on localhost port 1337, where the game connects with -Dpoketherus.server=localhost */
public class TestServer implements Closeable {
	private final ServerSocket server = new ServerSocket();
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private Cipher encrypt;
	public SecretKey secretKey;

	public TestServer() throws IOException {
		System.setProperty("poketherus.server", "localhost");
		// Address reuse lets the next test rebind port 1337 right after the previous server
		// closed.
		this.server.setReuseAddress(true);
		// Bound in the constructor, so a client that connects before accept waits in the backlog
		// instead of being refused.
		this.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1337));
	}

	public void accept() throws IOException {
		this.socket = this.server.accept();
		this.in = new DataInputStream(this.socket.getInputStream());
		this.out = this.socket.getOutputStream();
	}

	/** Read one frame, check its packet id and return its fields */
	public ByteBuf read(int packetID) throws IOException {
		ByteBuf length = Unpooled.buffer();
		// Reads byte by byte until a byte without the high bit, consuming exactly the length
		// VarInt and nothing of the body; a length of 300 arrives as 0xAC 0x02.
		do {
			length.writeByte(this.in.readByte());
		} while ((length.getByte(length.writerIndex() - 1) & 0x80) != 0);
		byte[] frame = new byte[new PacketBuffer(length).readVarInt()];
		// readFully blocks until the whole frame is in, even when it arrives in several pieces.
		this.in.readFully(frame);
		ByteBuf fields = Unpooled.wrappedBuffer(frame);
		// The returned buffer is positioned after the id, at the first field.
		assertEquals(packetID, new PacketBuffer(fields).readVarInt());
		return fields;
	}

	public void send(int packetID, Consumer<ByteBuf> fields) throws Exception {
		ByteBuf payload = Unpooled.buffer();
		new PacketBuffer(payload).writeVarInt(packetID);
		fields.accept(payload);
		ByteBuf frame = Unpooled.buffer();
		new PacketBuffer(frame).writeVarInt(payload.readableBytes());
		frame.writeBytes(payload);
		byte[] bytes = new byte[frame.readableBytes()];
		frame.readBytes(bytes);
		// update, not doFinal, so the cipher's state carries on from one send to the next.
		this.out.write(this.encrypt == null ? bytes : this.encrypt.update(bytes));
		this.out.flush();
	}

	public static Consumer<ByteBuf> string(String text) {
		return buffer -> new PacketBuffer(buffer).writeString(text);
	}

	public static Consumer<ByteBuf> location(String world, int x, int y) {
		return buffer -> new PacketBuffer(buffer).writeLocation(new Location(world, x, y), true);
	}

	/** The login up to LoginSuccess of entity 5 at Hauptwelt (296, 102); returns the AuthenticationResponse */
	public String login(String name) throws Exception {
		this.accept();
		ByteBuf start = this.read(1);
		// The first packet starts with a byte that must be 1, then the name.
		assertEquals(1, start.readByte());
		assertEquals(name, new PacketBuffer(start).readString());

		ByteBuf key = this.read(2);
		// The key packet is a short length followed by that many bytes of the RSA-wrapped AES key.
		byte[] wrapped = new byte[key.readShort()];
		key.readBytes(wrapped);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// The private key path is relative to the working directory.
		rsa.init(Cipher.DECRYPT_MODE, CryptManager.readPrivateKeyFromFile(new File("stubs/server/server-private.key")));
		this.secretKey = new SecretKeySpec(rsa.doFinal(wrapped), "AES");
		// The key packet itself arrived in the clear, so decryption only starts after it; every
		// later read goes through the cipher.
		this.in = new DataInputStream(new CipherInputStream(this.socket.getInputStream(), CryptManager.createDecryptCipher(this.secretKey)));
		this.encrypt = CryptManager.createEncryptCipher(this.secretKey);

		this.send(2, string("127.0.0.1"));
		String passwordHash = new PacketBuffer(this.read(3)).readString();
		this.send(3, buffer -> {
			buffer.writeInt(5);
			location("Hauptwelt", 296, 102).accept(buffer);
		});
		return passwordHash;
	}

	@Override
	public void close() throws IOException {
		// socket is still null if accept never ran.
		if (this.socket != null) this.socket.close();
		this.server.close();
	}
}
