/*
 * Outgoing packet with ID 1 that opens a login: it sends a protocol version byte and then the user
 * name.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutLoginStart extends OutPacket {
	private byte protocolVersion;
	private String userName;

	public PacketOutLoginStart(byte protocolVersion, String userName) {
		this.protocolVersion = protocolVersion;
		this.userName = userName;
	}

	public byte getProtocolVersion() {
		return this.protocolVersion;
	}

	public String getUserName() {
		return this.userName;
	}

	@Override
	public int getPacketID() {
		return 1;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The order is fixed: the version byte comes before the name string, and the receiving
		// side must read the two fields in the same order.
		buffer.writeByte(protocolVersion);
		buffer.writeString(userName);
	}

}
