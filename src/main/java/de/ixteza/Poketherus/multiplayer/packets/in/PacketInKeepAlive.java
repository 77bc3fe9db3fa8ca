/*
 * Inbound keep-alive carrying one eight-byte long. It reports priority, so it may be handled on
 * the network thread without waiting for the game loop.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInKeepAlive extends InPacket {
	private long time;

	public long getTime() {
		return this.time;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.time = buffer.readLong();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketKeepAlive(this);
	}

	@Override
	public boolean hasPriority() {
		return true;
	}

}
