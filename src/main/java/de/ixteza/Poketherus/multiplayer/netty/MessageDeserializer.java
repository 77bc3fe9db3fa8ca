/*
 * Turns one frame into a packet object. It reads the VarInt packet id, asks the packet registry
 * for a fresh instance for that id, lets the packet read its own fields from the rest of the frame
 * and passes it on.
 */
package de.ixteza.Poketherus.multiplayer.netty;

import de.ixteza.Poketherus.multiplayer.PacketBuffer;
import de.ixteza.Poketherus.multiplayer.Packets;
import de.ixteza.Poketherus.multiplayer.packets.in.InPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

/** Turns a frame into its in packet: VarInt packet id, then the packet's fields */
public class MessageDeserializer extends ByteToMessageDecoder {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		PacketBuffer buffer = new PacketBuffer(in);
		int packetID = buffer.readVarInt();
		InPacket packet = Packets.createPacketInstance(packetID);
		// An id with no registered packet fails decoding with an IOException instead of passing
		// null down the pipeline.
		if (packet == null)
			throw new IOException("Bad packet id " + packetID);
		packet.readPacketData(buffer);
		out.add(packet);
	}

}
