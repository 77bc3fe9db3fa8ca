/*
 * Outgoing packet with ID 6 that tells the receiver an entity's new state.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.entity.EntityState;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutChangeState extends OutPacket {
	private EntityState newState;

	public PacketOutChangeState(EntityState newState) {
		this.newState = newState;
	}

	@Override
	public int getPacketID() {
		return 6;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The state goes out as its enum ordinal in one byte, so reordering the EntityState
		// constants changes the value the receiver has to decode.
		buffer.writeByte(newState.ordinal());
	}

}
