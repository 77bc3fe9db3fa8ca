/*
 * Inbound packet telling the client to move to another world. It carries one destination read as a
 * world name followed by two tile ints.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketInSwitchWorld extends InPacket {
	private Location destinition;

	public Location getDestinition() {
		return this.destinition;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.destinition = buffer.readLocation(true);
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketSwitchWorld(this);
	}

}
