package de.ixteza.Poketherus.multiplayer.netty;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/** Splits the stream into frames: waits until a VarInt length and that many bytes have arrived */
public class MessageLengthDeserializer extends ByteToMessageDecoder {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		in.markReaderIndex();
		int length;
		try {
			length = new PacketBuffer(in).readVarInt();
		} catch (IndexOutOfBoundsException ex) {
			in.resetReaderIndex();
			return;
		}
		if (in.readableBytes() < length) {
			in.resetReaderIndex();
			return;
		}
		out.add(in.readRetainedSlice(length));
	}

}
