/*
 * Frames outgoing bytes by writing the readable byte count as a VarInt, then the bytes. A 300-byte
 * message gets the two-byte prefix AC 02.
 */
package de.ixteza.Poketherus.multiplayer.netty;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/** Puts the VarInt length in front of each frame */
public class MessageLengthSerializer extends MessageToByteEncoder<ByteBuf> {

	@Override
	protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
		new PacketBuffer(out).writeVarInt(msg.readableBytes());
		out.writeBytes(msg);
	}

}
