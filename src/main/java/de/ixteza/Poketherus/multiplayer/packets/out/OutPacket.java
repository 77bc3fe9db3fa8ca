/*
 * Base type for outgoing packets: each subclass supplies a fixed numeric ID and writes its own
 * fields into a PacketBuffer.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public abstract class OutPacket {

	public abstract int getPacketID();

	public abstract void writePacketData(PacketBuffer buffer) throws Exception;

}
