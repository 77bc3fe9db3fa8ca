/*
 * Owns the Netty client connection. createNetworkManager connects and builds a pipeline of read
 * timeout, length framing, packet decoding and encoding, with this object as the final inbound
 * handler. Received packets marked as priority are handled at once on the Netty I/O thread; others
 * wait in a concurrent queue until processQueue handles up to 1000 of them per call. Outgoing
 * packets are either written at once or queued and flushed later, and every write runs on the
 * channel's event loop. enableEncryption later inserts cipher handlers ahead of the framing
 * handlers.
 */
package de.ixteza.Poketherus.multiplayer;

import com.badlogic.gdx.Gdx;
import com.google.common.collect.Queues;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import de.ixteza.Poketherus.multiplayer.netty.MessageDeserializer;
import de.ixteza.Poketherus.multiplayer.netty.MessageLengthDeserializer;
import de.ixteza.Poketherus.multiplayer.netty.MessageLengthSerializer;
import de.ixteza.Poketherus.multiplayer.netty.MessageSerializer;
import de.ixteza.Poketherus.multiplayer.netty.NettyEncryptingDecoder;
import de.ixteza.Poketherus.multiplayer.netty.NettyEncryptingEncoder;
import de.ixteza.Poketherus.multiplayer.packets.in.InPacket;
import de.ixteza.Poketherus.multiplayer.packets.out.OutPacket;
import de.ixteza.Poketherus.multiplayer.util.CryptManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.TimeoutException;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Queue;

import javax.crypto.SecretKey;

public class NetworkManager extends SimpleChannelInboundHandler {
	/**
	 * Shared by all managers; a thread count of 0 lets Netty pick its default, and daemon threads
	 * do not keep the JVM alive.
	 */
	public static final NioEventLoopGroup eventLoops = new NioEventLoopGroup(0, new ThreadFactoryBuilder().setNameFormat("Netty Client IO #%d").setDaemon(true).build());
	/**
	 * Written from the I/O thread in channelActive and read from other threads, hence volatile.
	 */
	private volatile Channel channel;
	private SocketAddress socketAddress;
	/**
	 * The I/O thread adds to this queue and processQueue polls it, so it must be thread-safe.
	 */
	private final Queue<InPacket> inPacketsQueue = Queues.newConcurrentLinkedQueue();
	private final Queue<QueuedOutPacket> outPacketsQueue = Queues.newConcurrentLinkedQueue();
	/**
	 * Set only by the first closeChannel call on an open channel; stays empty otherwise.
	 */
	private String disconnectMessage = "";
	private boolean receivePackets = true;
	private ClientHandle clientHandle = new ClientHandle(this);
	private SecretKey secretKey;
	
	public NetworkManager() {
		try {
			// If key creation fails, the key stays null and only an error is logged.
			this.secretKey = CryptManager.createSecretKey();
			Gdx.app.log("KeyGen", "Generated private and public key.");
		} catch (Exception ex) {
			Gdx.app.error("KeyGen", "Can't create client private and public key", ex);
		}
	}
	
	public static NetworkManager createNetworkManager(InetAddress address, int port) {
		final NetworkManager manager = new NetworkManager();
		Bootstrap bootstrap = new Bootstrap()
				.group(eventLoops)
				.handler(new ChannelInitializer() {
					@Override
					protected void initChannel(Channel channel) throws Exception {
						try {
							// Both socket options are set on a best-effort basis; a
							// ChannelException from an unsupported option is ignored. TCP_NODELAY
							// false leaves Nagle's algorithm on.
							channel.config().setOption(ChannelOption.IP_TOS, 24);
						} catch (ChannelException ex) {}
						
						try {
							channel.config().setOption(ChannelOption.TCP_NODELAY, false);
						} catch (ChannelException ex) {}
						
						// Twenty seconds without inbound data raises a ReadTimeoutException, a
						// TimeoutException subclass that exceptionCaught turns into the timeout
						// kick message. The handler names splitter and prepender are the anchors
						// enableEncryption inserts before.
						channel.pipeline().addLast("timeout", new ReadTimeoutHandler(20));
						channel.pipeline().addLast("splitter", new MessageLengthDeserializer());
						channel.pipeline().addLast("decoder", new MessageDeserializer());
						channel.pipeline().addLast("prepender", new MessageLengthSerializer());
						channel.pipeline().addLast("encoder", new MessageSerializer());
						channel.pipeline().addLast("packet_handler", manager);
					}
				});
		// Blocks until the connect finishes; syncUninterruptibly rethrows a failed connect to the
		// caller.
		manager.channel = bootstrap.channel(NioSocketChannel.class).connect(address, port).syncUninterruptibly().channel();
		return manager;
	}
	
	/** @return If packets received from a server will be handled */
	public boolean isReceivePacketsEnabled() {
		return this.receivePackets;
	}
	
	/** Enable or disable the packet receive */
	public void setReceivePacketsEnabled(boolean enabled) {
		this.receivePackets = enabled;
	}
	
	/** @return The secret key */
	public SecretKey getSecretKey() {
		return secretKey;
	}
	
	/** @return The client handle */
	public ClientHandle getClientHandle() {
		return this.clientHandle;
	}
	
	/** @return If this channel opened */
	public boolean isChannelOpen() {
		return (this.channel != null && this.channel.isOpen());
	}
	
	public String getDisconnectMessage() {
		return this.disconnectMessage;
	}
	
	/** @return Returns the address of the server */
	public SocketAddress getRemoteAddress() {
		return this.socketAddress;
	}
	
	/** Disable auto read for the channel */
	public void disableAutoRead() {
		this.channel.config().setAutoRead(false);
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		
		this.channel = ctx.channel();
		this.socketAddress = ctx.channel().remoteAddress();
		// Reads resume as soon as the channel becomes active.
		this.channel.config().setAutoRead(true);
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		// Does nothing if the channel is already closed, so a message set by an earlier close is
		// kept.
		this.closeChannel("Ende der Datenübertragung oder so");
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		String kickMessage;
		
		// Timeouts get a fixed message, and any other exception's text is shown after a prefix.
		if (cause instanceof TimeoutException) {
			kickMessage = "Du bischd ausgetimd! Kauf besseres Internet!";
		} else {
			kickMessage = "Internal Exception: " + cause;
		}
		this.closeChannel(kickMessage);
	}
	
	/** Close the channel and disconnect */
	public void closeChannel(String kickMessage) {
		// Only the first close of an open channel records its message.
		if (this.channel.isOpen()) {
			this.disconnectMessage = kickMessage;
			this.channel.close();
		}
	}
	
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Packets arriving after close are discarded. Priority packets run their handler on the
		// I/O thread, not on the thread that calls processQueue.
		if (this.channel.isOpen()) {
			InPacket packet = (InPacket) msg;
			if (packet.hasPriority()) {
				packet.handlePacket(this.clientHandle);
			} else {
				this.inPacketsQueue.add(packet);
			}
		}
	}

	/** Flush the outbound packets queue and process received packets */
	public void processQueue() {
		this.flushOutboundQueue();
		// At most 1000 packets are handled per call, and the loop stops as soon as receivePackets
		// turns false. That can happen through a packet in this same loop, such as a fade-out, and
		// the rest then wait for a later call.
		for (int currentPacket = 0; this.receivePackets && !this.inPacketsQueue.isEmpty() && currentPacket < 1000; ++currentPacket) {
			InPacket packet = this.inPacketsQueue.poll();
			packet.handlePacket(this.clientHandle);
		}
		this.clientHandle.onNetworkTick();
		this.channel.flush();
	}
	
	private void flushOutboundQueue() {
		// While the channel is closed or not yet set, queued packets stay in the queue.
		if (this.channel != null && this.channel.isOpen()) {
			while (!this.outPacketsQueue.isEmpty()) {
				QueuedOutPacket queuedPacket = this.outPacketsQueue.poll();
				this.dispatchPacket(queuedPacket.packet, queuedPacket.listeners);
			}
		}
	}
	
	/** Send a new packet to the server */
	public void scheduleOutboundPacket(OutPacket packet, GenericFutureListener... listeners) {
		if (channel != null && this.channel.isOpen()) {
			// Older queued packets are written first so the send order is kept.
			this.flushOutboundQueue();
			this.dispatchPacket(packet, listeners);
		} else {
			this.outPacketsQueue.add(new QueuedOutPacket(packet, listeners));
		}
	}
	
	/** Add a outgoing packet to the queue */
	public void addOutboundPacketToQueue(OutPacket packet, GenericFutureListener... listeners) {
		// Never writes; the packet waits until processQueue or the next scheduleOutboundPacket on
		// an open channel drains the queue.
		this.outPacketsQueue.add(new QueuedOutPacket(packet, listeners));
	}
	
	private void dispatchPacket(final OutPacket packet, final GenericFutureListener[] listeners) {
		// Writes run on the channel's event loop, directly when already there and otherwise as a
		// submitted task. FIRE_EXCEPTION_ON_FAILURE passes a failed write into the pipeline, where
		// exceptionCaught closes the channel.
		if (this.channel.eventLoop().inEventLoop()) {
			this.channel.writeAndFlush(packet).addListeners(listeners).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
		} else {
			this.channel.eventLoop().execute(new Runnable() {
				@Override
				public void run() {
					channel.writeAndFlush(packet).addListeners(listeners).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
				}
			});
		}
	}
	
	public void enableEncryption(SecretKey key) throws Exception {
		// Resulting order is decrypt, splitter, decoder, encrypt, prepender, encoder. Inbound
		// bytes are decrypted before framing, and outbound data passes encoder, then prepender,
		// then encrypt, so the length prefix is encrypted too.
		this.channel.pipeline().addBefore("splitter", "decrypt", new NettyEncryptingDecoder(CryptManager.createDecryptCipher(key)));
		this.channel.pipeline().addBefore("prepender", "encrypt", new NettyEncryptingEncoder(CryptManager.createEncryptCipher(key)));
	}
	
	/**
	 * Holds a packet and its write listeners until the outbound queue is flushed.
	 */
	public class QueuedOutPacket {
		public final OutPacket packet;
		public final GenericFutureListener[] listeners;
		
		public QueuedOutPacket(OutPacket packet, GenericFutureListener[] listeners) {
			this.packet = packet;
			this.listeners = listeners;
		}
	}
	
}
