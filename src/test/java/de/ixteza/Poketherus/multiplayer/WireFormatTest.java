/*
 * Tests frame splitting and packet decoding on an EmbeddedChannel with MessageLengthDeserializer
 * ahead of MessageDeserializer, using frames built the same way as in TestServer.send: VarInt
 * length, VarInt id, then a long.
 */
package de.ixteza.Poketherus.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixteza.Poketherus.multiplayer.netty.MessageDeserializer;
import de.ixteza.Poketherus.multiplayer.netty.MessageLengthDeserializer;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInKeepAlive;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import org.junit.Test;

public class WireFormatTest {

	/**
	 * A frame with id 0 is 10 bytes: a length byte of 9, one id byte and the 8-byte long, so 4
	 * bytes are a partial frame.
	 */
	private static ByteBuf frame(int packetID, long time) {
		ByteBuf payload = Unpooled.buffer();
		new PacketBuffer(payload).writeVarInt(packetID);
		payload.writeLong(time);
		ByteBuf frame = Unpooled.buffer();
		new PacketBuffer(frame).writeVarInt(payload.readableBytes());
		return frame.writeBytes(payload);
	}

	@Test
	public void splitterWaitsForWholeFramesAndSplitsJoinedOnes() {
		EmbeddedChannel channel = new EmbeddedChannel(new MessageLengthDeserializer(), new MessageDeserializer());
		ByteBuf first = frame(0, 11L);
		// The slice is retained so that the channel releasing it does not free the memory that
		// first still holds for the later write.
		channel.writeInbound(first.readRetainedSlice(4));
		assertNull(channel.readInbound());
		channel.writeInbound(first);
		assertEquals(11L, ((PacketInKeepAlive) channel.readInbound()).getTime());

		// Two frames joined in one buffer must come out as two packets, in order.
		channel.writeInbound(Unpooled.wrappedBuffer(frame(0, 22L), frame(0, 33L)));
		assertEquals(22L, ((PacketInKeepAlive) channel.readInbound()).getTime());
		assertEquals(33L, ((PacketInKeepAlive) channel.readInbound()).getTime());
	}

	@Test
	public void anUnknownPacketIDIsAnError() {
		// No packet is known for id 99, and the pipeline turns that into a DecoderException whose
		// message names the id.
		assertNull(Packets.createPacketInstance(99));
		EmbeddedChannel channel = new EmbeddedChannel(new MessageLengthDeserializer(), new MessageDeserializer());
		try {
			channel.writeInbound(frame(99, 0L));
			fail("No error for packet id 99");
		} catch (DecoderException ex) {
			assertTrue(ex.getMessage().contains("99"));
		}
	}
}
