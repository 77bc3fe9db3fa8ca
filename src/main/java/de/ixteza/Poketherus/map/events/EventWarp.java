/*
 * Event that moves the player to a target location when its tile is entered. The target holds a
 * world name plus coordinates and is saved as three keys after the base position.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.util.Location;

public class EventWarp extends Event {
	private Location target;
	
	public EventWarp(MapTerrain map, int posX, int posY) {
		// Starts with an empty world name at 0, 0 until a real target is set or loaded.
		this(map, posX, posY, new Location("", 0, 0));
	}

	public EventWarp(MapTerrain map, int posX, int posY, Location target) {
		super(map, posX, posY);
		
		this.target = target;
	}

	public Location getTarget() {
		return this.target;
	}

	public void setTarget(Location target) {
		this.target = target;
	}

	@Override
	public void loadFromCompound(TagCompound compound) {
		super.loadFromCompound(compound);
		
		// The loaded values are written into the current target object instead of replacing it, so
		// any other holder of that Location sees the change.
		this.target.set(compound.getString("TargetWorld"), compound.getInt("TargetX"), compound.getInt("TargetY"));
	}

	@Override
	public void saveToCompound(TagCompound compound) {
		super.saveToCompound(compound);
		
		compound.setString("TargetWorld", this.target.getWorld());
		compound.setInt("TargetX", this.target.getPosX());
		compound.setInt("TargetY", this.target.getPosY());
	}

	@Override
	public EventType getType() {
		return EventType.WARP;
	}
	
}
