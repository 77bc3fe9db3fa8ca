/*
 * Outgoing packet with ID 3 that carries a single password-hash string, taken as given in the
 * constructor and written unchanged by writePacketData.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutAuthenticationResponse extends OutPacket {
	private String passwordHash;

	public PacketOutAuthenticationResponse(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public String getPasswordHash() {
		return this.passwordHash;
	}

	@Override
	public int getPacketID() {
		return 3;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		buffer.writeString(passwordHash);
	}

}
