/*
 * Outgoing packet with ID 0 that carries a single long time value, which the getter also exposes.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutKeepAlive extends OutPacket {
	private long time;

	public PacketOutKeepAlive(long time) {
		this.time = time;
	}

	public long getTime() {
		return this.time;
	}

	@Override
	public int getPacketID() {
		return 0;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The whole payload is this one long; no other field is sent.
		buffer.writeLong(time);
	}

}
