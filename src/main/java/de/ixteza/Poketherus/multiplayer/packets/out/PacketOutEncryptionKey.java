/*
 * Outgoing packet with ID 2 that carries an encrypted secret key as a raw byte array.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutEncryptionKey extends OutPacket {
	private byte[] data;

	public PacketOutEncryptionKey(byte[] encryptedSecretKey) {
		this.data = encryptedSecretKey;
	}

	@Override
	public int getPacketID() {
		return 2;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The length prefix tells the reader how many bytes follow; for example, a 128-byte array
		// is written as 128 and then those 128 bytes.
		buffer.writeShort(data.length);
		buffer.writeBytes(data);
	}

}
