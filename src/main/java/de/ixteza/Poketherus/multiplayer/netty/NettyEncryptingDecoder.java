/*
 * Decrypts each incoming buffer with one cipher that lives as long as this handler. Because the
 * cipher keeps its state from chunk to chunk, the chunks have to pass through in the order they
 * arrived.
 */
package de.ixteza.Poketherus.multiplayer.netty;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import javax.crypto.Cipher;

/** Decrypts the incoming bytes with the stream cipher */
public class NettyEncryptingDecoder extends MessageToMessageDecoder<ByteBuf> {
	private final Cipher cipher;
	
	public NettyEncryptingDecoder(Cipher cipher) {
		this.cipher = cipher;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		// update, not doFinal, leaves the cipher running for the next chunk. The wrapped buffer
		// shares the result array instead of copying it.
		out.add(Unpooled.wrappedBuffer(this.cipher.update(bytes)));
	}

}
