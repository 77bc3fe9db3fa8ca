/*
 * Inbound packet introducing a player entity. Fields are read in this order: int id, VarInt-length
 * UTF-8 user name, location with world name, face byte.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketInPlayerSpawn extends InPacket {
	private int entityID;
	private String userName;
	private Location location;
	private EntityFace face;

	public int getEntityID() {
		return this.entityID;
	}

	public String getUserName() {
		return this.userName;
	}

	public Location getLocation() {
		return this.location;
	}

	public EntityFace getFace() {
		return this.face;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
		// The name's length prefix is checked against the readable bytes, so a length longer than
		// the frame throws an IOException.
		this.userName = buffer.readString();
		this.location = buffer.readLocation(true);
		// The face byte is taken as an EntityFace ordinal from 0 to 3. Any other value throws.
		this.face = EntityFace.values()[buffer.readByte()];
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketPlayerSpawn(this);
	}

}
