/*
 * Holds the entities on one map, keyed by entity ID, and passes queries about name, size, tiles,
 * walk data and events through to the terrain it was built with. Entities are added, looked up and
 * removed by ID, while the terrain stays fixed.
 */
package de.ixteza.Poketherus.world;

import de.ixteza.Poketherus.entity.Entity;
import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.map.MapTileset;
import de.ixteza.Poketherus.map.MapWalkData;
import de.ixteza.Poketherus.map.events.Event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class World {
	/**
	 * Because the map is keyed by ID, spawning an entity whose ID is already present replaces the
	 * earlier entity.
	 */
	private final Map<Integer, Entity> entities = new HashMap<Integer, Entity>();
	private final MapTerrain terrain;
	
	public World(MapTerrain terrain) {
		this.terrain = terrain;
	}
	
	public void spawnEntity(Entity entity) {
		this.entities.put(entity.getEntityID(), entity);
	}
	
	public Entity getEntity(int entityID) {
		// Returns null when no entity has that ID.
		return this.entities.get(entityID);
	}
	
	public Collection<Entity> getEntities() {
		// This is the map's live values view, so later spawns and removals show through it, and
		// removing from it also removes the entity.
		return this.entities.values();
	}
	
	public void removeEntity(int entityID) {
		this.entities.remove(entityID);
	}
	
	public void removeAllEntities() {
		this.entities.clear();
	}
	
	public MapTerrain getTerrain() {
		return this.terrain;
	}
	
	public String getName() {
		return this.terrain.getName();
	}
	
	public String getJoinMessage() {
		return this.terrain.getJoinMessage();
	}
	
	public int getWidth() {
		return this.terrain.getWidth();
	}
	
	public int getHeight() {
		return this.terrain.getHeight();
	}
	
	public MapTileset getTileset() {
		return this.terrain.getTileset();
	}
	
	public short getTileAt(int x, int y, int layer) {
		return this.terrain.getTileAt(x, y, layer);
	}
	
	public MapWalkData.WalkDataType getWalkdataAt(int x, int y) {
		return this.terrain.getWalkdataAt(x, y);
	}
	
	public Event getEventAt(int x, int y) {
		return this.terrain.getEventAt(x, y);
	}
}
