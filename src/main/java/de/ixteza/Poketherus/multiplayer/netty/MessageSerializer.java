/*
 * Encodes an out packet as its VarInt id followed by the fields the packet writes itself. This is
 * the same id-then-fields order in which incoming frames are decoded.
 */
package de.ixteza.Poketherus.multiplayer.netty;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.multiplayer.packets.out.OutPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/** Writes an out packet: VarInt packet id, then the packet's fields */
public class MessageSerializer extends MessageToByteEncoder<OutPacket> {

	@Override
	protected void encode(ChannelHandlerContext ctx, OutPacket packet, ByteBuf out) throws Exception {
		PacketBuffer buffer = new PacketBuffer(out);
		// Ids 0 to 127 take one byte, and id 128 takes two, 80 01.
		buffer.writeVarInt(packet.getPacketID());
		packet.writePacketData(buffer);
	}

}
