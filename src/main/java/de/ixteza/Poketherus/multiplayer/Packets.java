/*
 * Keeps a static two-way map from numeric packet IDs to incoming packet classes. The map is filled
 * once in the static initializer with IDs 0 to 12. It turns an ID read from the network into a
 * fresh packet object by reflection: createPacketInstance looks up the class through
 * getPacketClass and builds it with its no-argument constructor. addPacket can register more
 * mappings later.
 */
package de.ixteza.Poketherus.multiplayer;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.ixteza.Poketherus.multiplayer.packets.in.InPacket;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInAuthenticationRequest;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInDisconnect;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityRemove;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityState;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityTeleport;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInEntityWalk;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInFadeEntity;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInFadeScreen;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInKeepAlive;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInLoginSuccess;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInPlayerSpawn;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInSwitchWorld;
import de.ixteza.Poketherus.multiplayer.packets.in.PacketInUpdateEntityID;

public class Packets {
	/**
	 * HashBiMap rejects a class already bound to another ID, so registering the same class under a
	 * second ID throws IllegalArgumentException, while putting an existing ID replaces its class.
	 */
	private static BiMap<Integer, Class<? extends InPacket>> packets = HashBiMap.create();
	
	static {
		addPacket(0, PacketInKeepAlive.class);
		addPacket(1, PacketInDisconnect.class);
		addPacket(2, PacketInAuthenticationRequest.class);
		addPacket(3, PacketInLoginSuccess.class);
		addPacket(4, PacketInPlayerSpawn.class);
		addPacket(5, PacketInEntityRemove.class);
		addPacket(6, PacketInEntityTeleport.class);
		addPacket(7, PacketInEntityWalk.class);
		addPacket(8, PacketInFadeScreen.class);
		addPacket(9, PacketInFadeEntity.class);
		addPacket(10, PacketInSwitchWorld.class);
		addPacket(11, PacketInUpdateEntityID.class);
		addPacket(12, PacketInEntityState.class);
	}
	
	/** Create a new packet instance from a packet ID, or null if that fails */
	public static InPacket createPacketInstance(int packetID) {
		Class<? extends InPacket> packetClass = Packets.getPacketClass(packetID);
		if (packetClass == null) return null;
		try {
			// This needs an accessible no-argument constructor, and any failure, including an
			// exception thrown by that constructor, is caught and turned into null.
			return packetClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Get the class of a packet from a packet ID */
	public static Class<? extends InPacket> getPacketClass(int packetID) {
		return packets.get(packetID);
	}
	
	/** Add a new packet to the packet list */
	public static void addPacket(int packetID, Class<? extends InPacket> packetClass) {
		packets.put(packetID, packetClass);
	}
	
}
