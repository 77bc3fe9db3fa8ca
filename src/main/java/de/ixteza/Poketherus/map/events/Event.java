/*
 * Base class for events placed on one map tile. Each event keeps its owning terrain and a position
 * whose world name comes from that terrain. The shown subclasses call these load and save methods
 * first, so PosX and PosY are handled before their own keys.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.util.Location;

public abstract class Event {
	private final MapTerrain map;
	private Location position;
	
	public Event(MapTerrain map, int posX, int posY) {
		this.map = map;
		this.position = new Location(map.getName(), posX, posY);
	}
	
	public MapTerrain getMap() {
		return this.map;
	}
	
	public Location getPosition() {
		return this.position;
	}
	
	public void loadFromCompound(TagCompound compound) {
		// Only the coordinates are read from the compound, so the world name set in the
		// constructor stays as it was.
		this.position.set(compound.getInt("PosX"), compound.getInt("PosY"));
	}
	
	public void saveToCompound(TagCompound compound) {
		compound.setInt("PosX", this.position.getPosX());
		compound.setInt("PosY", this.position.getPosY());
	}
	
	public abstract EventType getType();
	
}
