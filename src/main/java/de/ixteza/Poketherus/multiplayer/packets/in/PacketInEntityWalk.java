/*
 * Inbound packet reporting an entity's location as it walks, along with its facing. Fields are
 * read in this order: int id, two tile ints with no world name, face byte.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketInEntityWalk extends InPacket {
	private int entityID;
	private Location currentLocation;
	private EntityFace face;

	public int getEntityID() {
		return this.entityID;
	}

	public Location getCurrentLocation() {
		return this.currentLocation;
	}

	public EntityFace getFace() {
		return this.face;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
		// No world name is on the wire here, so this packet cannot move an entity between worlds.
		this.currentLocation = buffer.readLocation(false);
		// Byte 2 gives SOUTH, a step of (0, -1). A value outside 0 to 3 throws.
		this.face = EntityFace.values()[buffer.readByte()];
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketEntityWalk(this);
	}

}
