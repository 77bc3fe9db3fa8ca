/*
 * Inbound packet carrying one string, read as a VarInt length followed by that many UTF-8 bytes.
 * It is handed to the client handle's authentication request handler.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInAuthenticationRequest extends InPacket {
	private String ipAddress;

	public String getIPAddress() {
		return this.ipAddress;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.ipAddress = buffer.readString();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketAuthenticationRequest(this);
	}

}
