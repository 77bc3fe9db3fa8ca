/*
 * Inbound packet naming one entity by a four-byte big-endian int id. It is handed to the client
 * handle's entity removal handler.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInEntityRemove extends InPacket {
	private int entityID;

	public int getEntityID() {
		return this.entityID;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		this.entityID = buffer.readInt();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketEntityRemove(this);
	}

}
