package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public abstract class InPacket {

	public abstract void readPacketData(PacketBuffer buffer) throws Exception;

	public abstract void handlePacket(ClientHandle handle);

	/** @return If the packet may be handled on the network thread: it touches no screen or GL state */
	public boolean hasPriority() {
		return false;
	}

}
