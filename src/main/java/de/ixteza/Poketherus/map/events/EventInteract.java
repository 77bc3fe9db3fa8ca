/*
 * Event that runs a script when its tile is addressed. It adds a flag and a script name to the
 * base position. Both are saved and loaded next to the position, and the type reported is INTERACT
 * so MapEvents can rebuild this class from its saved id.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagCompound;

public class EventInteract extends Event {
	/**
	 * Defaults to false and to an empty script name until set or loaded.
	 */
	private boolean requireInteract = false;
	private String scriptName = "";
	
	public EventInteract(MapTerrain map, int posX, int posY) {
		super(map, posX, posY);
	}

	public boolean isRequireInteract() {
		return requireInteract;
	}

	public void setRequireInteract(boolean requireInteract) {
		this.requireInteract = requireInteract;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	@Override
	public void loadFromCompound(TagCompound compound) {
		super.loadFromCompound(compound);
		// Reads the flag and the name after the base class has read PosX and PosY.
		this.requireInteract = compound.getBoolean("RequireInteract");
		this.scriptName = compound.getString("ScriptName");
	}

	@Override
	public void saveToCompound(TagCompound compound) {
		super.saveToCompound(compound);
		compound.setBoolean("RequireInteract", this.requireInteract);
		compound.setString("ScriptName", this.scriptName);
	}

	@Override
	public EventType getType() {
		return EventType.INTERACT;
	}

}
