/*
 * Inbound packet giving an entity's new state: an int id, then one byte selecting an EntityState
 * constant.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.entity.EntityState;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInEntityState extends InPacket {
	private int entityID;
	private EntityState state;

	public int getEntityID() {
		return this.entityID;
	}

	public EntityState getState() {
		return this.state;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
		// The byte is taken as an ordinal, so byte 0 is the first constant. A negative or
		// too-large value throws ArrayIndexOutOfBoundsException and fails decoding.
		this.state = EntityState.values()[buffer.readByte()];
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketEntityState(this);
	}

}
