/*
 * Inbound packet moving an entity to a location and setting the direction it faces. Fields are
 * read in this order: int id, location with world name, face byte.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketInEntityTeleport extends InPacket {
	private int entityID;
	private Location destinition;
	private EntityFace face;

	public int getEntityID() {
		return this.entityID;
	}

	public Location getDestinition() {
		return this.destinition;
	}

	public EntityFace getFace() {
		return this.face;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
		// The world name is read here, unlike the walk packet's location, which has only two tile
		// ints.
		this.destinition = buffer.readLocation(true);
		// Ordinals 0 to 3 select NORTH, EAST, SOUTH and WEST. Any other byte throws and fails
		// decoding.
		this.face = EntityFace.values()[buffer.readByte()];
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketEntityTeleport(this);
	}

}
