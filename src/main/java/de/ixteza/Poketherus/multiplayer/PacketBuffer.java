package de.ixteza.Poketherus.multiplayer;

import de.ixteza.Poketherus.util.Location;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A netty ByteBuf with the field types of the packets: VarInts, strings as VarInt length and UTF-8, locations in tiles */
public class PacketBuffer {
	private final ByteBuf buffer;
	
	public PacketBuffer(ByteBuf buffer) {
		this.buffer = buffer;
	}
	
	/** Read a VarInt: seven bits a byte, lowest first, the high bit set while more follow */
	public int readVarInt() throws IOException {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = this.buffer.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IOException("VarInt too big");
	}
	
	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			this.buffer.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		this.buffer.writeByte(value);
	}
	
	public byte readByte() {
		return this.buffer.readByte();
	}
	
	public int readInt() {
		return this.buffer.readInt();
	}
	
	public long readLong() {
		return this.buffer.readLong();
	}
	
	public float readFloat() {
		return this.buffer.readFloat();
	}
	
	public String readString() throws IOException {
		int length = this.readVarInt();
		if (length < 0 || length > this.buffer.readableBytes())
			throw new IOException("Bad string length " + length);
		byte[] bytes = new byte[length];
		this.buffer.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
	
	/** Read a location in tiles, with the world name first where the packet carries one */
	public Location readLocation(boolean withWorld) throws IOException {
		String world = withWorld ? this.readString() : "";
		return new Location(world, this.readInt(), this.readInt());
	}
	
	public void writeByte(int value) {
		this.buffer.writeByte(value);
	}
	
	public void writeShort(int value) {
		this.buffer.writeShort(value);
	}
	
	public void writeBytes(byte[] bytes) {
		this.buffer.writeBytes(bytes);
	}
	
	public void writeLong(long value) {
		this.buffer.writeLong(value);
	}
	
	public void writeString(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		this.writeVarInt(bytes.length);
		this.buffer.writeBytes(bytes);
	}
	
	public void writeLocation(Location location, boolean withWorld) {
		if (withWorld) this.writeString(location.getWorld());
		this.buffer.writeInt(location.getPosX());
		this.buffer.writeInt(location.getPosY());
	}
}
