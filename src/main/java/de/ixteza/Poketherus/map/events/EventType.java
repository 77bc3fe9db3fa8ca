/*
 * Lists the event kinds and links each to its numeric id, display name, description and concrete
 * class. MapEvents saves getId as "Type" and on load turns it back through getFromId, then calls
 * createEventInstance to build an empty event that reads the rest of its compound.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;

public enum EventType {
	ENTITY,
	WARP,
	SCRIPT,
	INTERACT;
	
	public static EventType getFromId(int id) {
		// Ids outside 0 to three give null. For example, id 1 returns WARP and id 4 returns null.
		if (id >= 0 && id < EventType.values().length) {
			return EventType.values()[id];
		} else {
			return null;
		}
	}
	
	public int getId() {
		// The id is the declaration position, so reordering or inserting constants changes which
		// class older saved ids map to.
		return this.ordinal();
	}
	
	public String getName() {
		String name;
		
		switch (this) {
		case ENTITY:
			name = "Entity";
			break;
		case WARP:
			name = "Warp";
			break;
		case SCRIPT:
			name = "Skript";
			break;
		case INTERACT:
			name = "Interact";
			break;
		default:
			name = "Unbekannt";
			break;
		}
		
		return name;
	}
	
	public String getDescription() {
		String desc;
		
		switch (this) {
		case ENTITY:
			desc = "Ein Entity, das auf dieser Position steht (z.B. ein NPC)";
			break;
		case WARP:
			desc = "Sobald man zu dieser Position geht, wird man zu den angegebenen Coordinaten teleportiert";
			break;
		case SCRIPT:
			desc = "Wenn man auf dem Tile steht, wird ein Script ausgeführt.";
			break;
		case INTERACT:
			desc = "Wenn man dieses Tile anspricht, wird ein Script ausgeführt. (Benötigt BLOCKED Gehdata!)";
			break;
		default:
			desc = "Für diesen Type existiert keine Description!";
			break;
		}
		
		return desc;
	}
	
	public Event createEventInstance(MapTerrain map, int posX, int posY) {
		switch (this) {
		case ENTITY:
			return new EventEntity(map, posX, posY);
		case WARP:
			return new EventWarp(map, posX, posY);
		case SCRIPT:
			return new EventScript(map, posX, posY);
		case INTERACT:
			return new EventInteract(map, posX, posY);
		// Each of the four constants has a case above, so this branch is reached for none of them.
		default:
			return null;
		}
	}

}
