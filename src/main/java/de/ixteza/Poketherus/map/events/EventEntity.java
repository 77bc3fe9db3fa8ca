/*
 * Event for something standing on a tile, with a texture name and a script name. Both names are
 * saved and loaded under their own keys next to the base position. The type reported is ENTITY, so
 * MapEvents writes the matching id on save and can recreate this class on load.
 */
package de.ixteza.Poketherus.map.events;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagCompound;

public class EventEntity extends Event {
	/**
	 * Both names start as empty strings until they are set directly or read by loadFromCompound.
	 */
	private String textureName = "";
	private String scriptName = "";
	
	public EventEntity(MapTerrain map, int posX, int posY) {
		super(map, posX, posY);
	}

	public String getTextureName() {
		return textureName;
	}

	public void setTextureName(String textureName) {
		this.textureName = textureName;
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
		// The super call runs first so the position is filled before the two string keys are read.
		this.textureName = compound.getString("TextureName");
		this.scriptName = compound.getString("ScriptName");
	}

	@Override
	public void saveToCompound(TagCompound compound) {
		super.saveToCompound(compound);
		compound.setString("TextureName", this.textureName);
		compound.setString("ScriptName", this.scriptName);
	}

	@Override
	public EventType getType() {
		return EventType.ENTITY;
	}
	
}
