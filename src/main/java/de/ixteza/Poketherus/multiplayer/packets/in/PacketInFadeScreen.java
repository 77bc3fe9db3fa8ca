/*
 * Inbound packet asking for the whole screen to fade. It carries a fade type byte, where 0 is out
 * and 1 is in, then a float duration.
 */
package de.ixteza.Poketherus.multiplayer.packets.in;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.PacketBuffer;

public class PacketInFadeScreen extends InPacket {
	private FadeType fadeType;
	private float duration;

	public FadeType getFadeType() {
		return this.fadeType;
	}

	public float getDuration() {
		return this.duration;
	}

	@Override
	public void readPacketData(PacketBuffer buffer) throws Exception {
		// Any other byte throws and fails decoding.
		this.fadeType = FadeType.values()[buffer.readByte()];
		this.duration = buffer.readFloat();
	}

	@Override
	public void handlePacket(ClientHandle handle) {
		handle.handlePacketFadeScreen(this);
	}

	public static enum FadeType {
		FADE_OUT, FADE_IN;
	}

}
