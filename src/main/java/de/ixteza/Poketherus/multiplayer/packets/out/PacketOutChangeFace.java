/*
 * Outgoing packet with ID 5 that tells the receiver an entity's new facing direction.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketOutChangeFace extends OutPacket {
	private EntityFace newFace;

	public PacketOutChangeFace(EntityFace newFace) {
		this.newFace = newFace;
	}

	@Override
	public int getPacketID() {
		return 5;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The face goes out as its enum ordinal in one byte, so reordering the EntityFace
		// constants changes the value the receiver has to decode.
		buffer.writeByte(newFace.ordinal());
	}

}
