/*
 * Inbound packet giving the client a new entity id as a four-byte big-endian int.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInUpdateEntityID extends InPacket {
	private int newEntityID;

	public int getNewEntityID() {
		return this.newEntityID;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.newEntityID = buffer.readInt();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketUpdateEntityID(this);
	}

}
