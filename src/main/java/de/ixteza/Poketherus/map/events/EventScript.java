/*
 * Event that runs a named script when the player stands on its tile. It saves and loads only the
 * script name on top of the base position, and reports SCRIPT as its type.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagCompound;

public class EventScript extends Event {
	private String scriptName = "";
	
	public EventScript(MapTerrain map, int posX, int posY) {
		super(map, posX, posY);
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
		// ScriptName is read after the position keys handled by the super call.
		this.scriptName = compound.getString("ScriptName");
	}

	@Override
	public void saveToCompound(TagCompound compound) {
		super.saveToCompound(compound);
		compound.setString("ScriptName", this.scriptName);
	}

	@Override
	public EventType getType() {
		return EventType.SCRIPT;
	}

}
