/*
 * Holds one map's state: its size, an ordered list of tile layers, a tileset, per-cell walk data,
 * events and a join message. Lookups for tiles, walk data and events are passed on to those parts.
 * The terrain's width and height set the size of the walk data when it is built. loadFromCompound
 * fills the object from a saved TagCompound, and dispose releases each part. The no-argument
 * constructor gives a 40 by 40 terrain named "unknown".
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.map.events.Event;
import de.ixteza.Poketherus.map.events.MapEvents;
import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.saveformat.TagList;

import java.util.ArrayList;
import java.util.List;

public class MapTerrain implements Disposable {
	private String joinMessage = "";
	private String name;
	private int width, height;
	private List<MapLayer> layers;
	private MapTileset tileset;
	private MapWalkData walkData;
	private MapEvents events;
	
	public MapTerrain(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.layers = new ArrayList<MapLayer>();
		this.tileset = new MapTileset();
		// Width and height are assigned above first because MapWalkData reads them from this
		// terrain to size its grid.
		this.walkData = new MapWalkData(this);
		this.events = new MapEvents(this);
	}
	
	public MapTerrain() {
		this("unknown", 40, 40);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getJoinMessage() {
		return this.joinMessage;
	}
	
	public void setJoinMessage(String joinMessage) {
		this.joinMessage = joinMessage;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	public int getLayersNum() {
		return this.layers.size();
	}
	
	public short getTileAt(int x, int y, int layer) {
		// A layer index outside 0 to the layer count minus one yields tile 0 instead of an
		// exception; x and y are passed to the layer unchanged.
		return (layer >= 0 && layer < this.layers.size() ? this.layers.get(layer).getTile(x, y) : 0);
	}
	
	public MapWalkData.WalkDataType getWalkdataAt(int x, int y) {
		return this.walkData.getWalkData(x, y);
	}
	
	public Event getEventAt(int x, int y) {
		return this.events.getEventAt(x, y);
	}
	
	public MapTileset getTileset() {
		return this.tileset;
	}
	
	public void setTileset(MapTileset tileset) {
		this.tileset = tileset;
	}
	
	public void setWalkData(MapWalkData walkData) {
		this.walkData = walkData;
	}
	
	public void setEvents(MapEvents events) {
		this.events = events;
	}
	
	public void loadFromCompound(TagCompound compound) {
		if (compound.containsTag("joinMessage"))
			this.joinMessage = compound.getString("joinMessage");
		// Width and height are read before the walk data is rebuilt below, so the new MapWalkData
		// takes the loaded size rather than the constructor's.
		this.width = compound.getInt("width");
		this.height = compound.getInt("height");
		
		TagCompound tilesetCompound = compound.getCompound("tileset");
		this.tileset.loadFromCompound(tilesetCompound);
		List<TagBase> layersList = compound.getList("layers");
		for (TagBase layerTag : layersList) {
			// Loaded layers are appended after any already in the list, each indexed by the list
			// size at that moment, so on a fresh terrain the first saved layer gets index 0.
			MapLayer layer = new MapLayer(this.layers.size(), this);
			layer.loadFromTagList(((TagList)layerTag).getData());
			this.layers.add(layer);
		}
		
		this.walkData = new MapWalkData(this);
		this.walkData.loadFromTagList(compound.getList("walkData"));
		
		// Without an events tag the existing MapEvents object is kept as it is.
		if (compound.containsTag("events")) {
			this.events = new MapEvents(this);
			this.events.loadFromTagList(compound.getList("events"));
		}
	}
	
	@Override
	public void dispose() {
		this.events.dispose();
		this.tileset.dispose();
		this.walkData.dispose();
		this.joinMessage = "";
		for (int i = 0; i < this.layers.size(); i++) {
			this.layers.get(i).dispose();
		}
		this.layers.clear();
	}

}
