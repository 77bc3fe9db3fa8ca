/*
 * Inbound packet carrying one disconnect message string. It reports priority, so it may be handled
 * on the network thread instead of waiting for the game loop.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInDisconnect extends InPacket {
	private String message;

	public String getMessage() {
		return this.message;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.message = buffer.readString();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketDisconnect(this);
	}

	@Override
	public boolean hasPriority() {
		return true;
	}

}
