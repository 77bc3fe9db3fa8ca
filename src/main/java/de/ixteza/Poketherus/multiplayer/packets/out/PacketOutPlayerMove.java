/*
 * Outgoing packet with ID 4 that reports a player's facing and location. It can be built from
 * those two values directly or taken from a Player.
 */
package de.ixteza.Poketherus.multiplayer.packets.out;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.entity.Player;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.util.Location;

public class PacketOutPlayerMove extends OutPacket {
	private EntityFace face;
	private Location currentLocation;

	public PacketOutPlayerMove(EntityFace face, Location currentLocation) {
		this.face = face;
		this.currentLocation = currentLocation;
	}

	/**
	 * Reads the face and the location from the player when the packet is built, not later when it
	 * is written.
	 */
	public PacketOutPlayerMove(Player player) {
		this.face = player.getFaceDirection();
		this.currentLocation = player.getLocation();
	}

	@Override
	public int getPacketID() {
		return 4;
	}

	@Override
	public void writePacketData(PacketBuffer buffer) throws Exception {
		// The face is sent as its ordinal in one byte, before the location; the location is then
		// written by PacketBuffer.writeLocation with its flag set to false.
		buffer.writeByte(face.ordinal());
		buffer.writeLocation(currentLocation, false);
	}

}
