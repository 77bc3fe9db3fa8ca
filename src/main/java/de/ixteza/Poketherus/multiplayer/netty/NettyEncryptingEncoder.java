/*
 * Encrypts each outgoing buffer with one long-lived cipher. It copies out the readable bytes, runs
 * them through update so the cipher's state carries over to the next message, and writes the
 * result.
 */
package de.ixteza.Poketherus.multiplayer.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import javax.crypto.Cipher;

/** Encrypts the outgoing bytes with the stream cipher */
public class NettyEncryptingEncoder extends MessageToByteEncoder<ByteBuf> {
	private final Cipher cipher;
	
	public NettyEncryptingEncoder(Cipher cipher) {
		this.cipher = cipher;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
		byte[] bytes = new byte[msg.readableBytes()];
		msg.readBytes(bytes);
		out.writeBytes(this.cipher.update(bytes));
	}

}
