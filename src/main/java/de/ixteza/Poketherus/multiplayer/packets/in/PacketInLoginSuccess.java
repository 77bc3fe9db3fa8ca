/*
 * Inbound packet confirming the login. It carries the player's int entity id and starting
 * location, with the world name read before the two tile ints.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketInLoginSuccess extends InPacket {
	private int entityID;
	private Location location;

	public int getEntityID() {
		return this.entityID;
	}

	public Location getLocation() {
		return this.location;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
		this.location = buffer.readLocation(true);
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketLoginSuccess(this);
	}

}
