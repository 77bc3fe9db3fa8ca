/*
 * Inbound packet asking for one entity to fade. Fields are read in this order: fade type byte, int
 * entity id, float duration.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInFadeEntity extends InPacket {
	private FadeType fadeType;
	private int entityID;
	private float duration;

	public FadeType getFadeType() {
		return this.fadeType;
	}

	public int getEntityID() {
		return this.entityID;
	}

	public float getDuration() {
		return this.duration;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		// Byte 0 is FADE_OUT and 1 is FADE_IN. Any other value throws.
		this.fadeType = FadeType.values()[buffer.readByte()];
		this.entityID = buffer.readInt();
		// The duration is a four-byte float read straight from the buffer, with no unit or range
		// check.
		this.duration = buffer.readFloat();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketFadeEntity(this);
	}

	public static enum FadeType {
		FADE_OUT, FADE_IN;
	}

}
