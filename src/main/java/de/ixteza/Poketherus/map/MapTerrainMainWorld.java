/*
 * Splits a large world map into 40-by-40 tile parts that are loaded and freed one at a time on
 * demand. loadFromCompound sets the grid size, the layer count and the tileset, and allocates an
 * empty slot array; it must run before any other method, because every lookup indexes that array.
 * loadPart reads a compressed part file into a slot, and unloadPart and dispose free parts again.
 * The tile, walk, event and join message lookups map a world tile coordinate to its part by
 * floored division, then to a local coordinate inside that part. Positions in unloaded or
 * out-of-grid parts read as tile 0, BLOCKED, no event or an empty message.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.map.events.Event;
import de.ixteza.Poketherus.map.events.MapEvents;
import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.saveformat.TagList;
import de.ixteza.Poketherus.saveformat.TagManager;

import java.util.ArrayList;
import java.util.List;

public class MapTerrainMainWorld extends MapTerrain {
	/**
	 * width and height count parts, not tiles; getWidth and getHeight multiply them by the 40-tile
	 * part size.
	 */
	private int width, height;
	private int layersNum;
	/**
	 * Row-major slots at index width*y+x; a null slot means that part is not loaded.
	 */
	private MapPart[] parts;
	
	@Override
	public String getName() {
		return "Hauptwelt";
	}
	
	@Override
	public String getJoinMessage() {
		return "";
	}
	
	@Override
	public int getWidth() {
		return this.width * 40;
	}
	
	@Override
	public int getHeight() {
		return this.height * 40;
	}
	
	/**
	 * Takes part coordinates, not tile coordinates, and the index is not range-checked, so callers
	 * must keep x and y inside the grid.
	 */
	public void unloadPart(int x, int y) {
		MapPart part = this.parts[this.width * y + x];
		if (part != null)
			part.dispose();
		this.parts[this.width * y + x] = null;
	}
	
	public List<MapPart> getLoadedParts() {
		List<MapPart> partList = new ArrayList<MapPart>();
		for (MapPart part : this.parts)
			if (part != null) partList.add(part);
		return partList;
	}
	
	public MapPart getPartAt(int x, int y) {
		// floorDiv rounds toward negative infinity, so tile -1 maps to part -1 and is rejected
		// below instead of landing in part 0; tile 85 gives part 2.
		int partX = Math.floorDiv(x, 40);
		int partY = Math.floorDiv(y, 40);
		if (partX >= this.width || partY >= this.height || partX < 0 || partY < 0)
			return null;
		return this.parts[this.width * partY + partX];
	}
	
	public String getJoinMessageAt(int x, int y) {
		MapPart part = this.getPartAt(x, y);
		if (part == null)
			return "";
		return part.joinMessage;
	}
	
	@Override
	public short getTileAt(int x, int y, int layer) {
		MapPart part = this.getPartAt(x, y);
		if (part == null || layer < 0 || layer >= part.layers.size())
			return 0;
		// Local coordinates come from the part, e.g. world column 85 in part 2 becomes column
		// 85-80=5.
		return part.layers.get(layer).getTile(part.getPartX(x), part.getPartY(y));
	}
	
	@Override
	public MapWalkData.WalkDataType getWalkdataAt(int x, int y) {
		MapPart part = this.getPartAt(x, y);
		// Positions outside any loaded part are treated as impassable.
		if (part == null)
			return MapWalkData.WalkDataType.BLOCKED;
		return part.walkData.getWalkData(part.getPartX(x), part.getPartY(y));
	}
	
	@Override
	public Event getEventAt(int x, int y) {
		MapPart part = this.getPartAt(x, y);
		if (part == null || part.events == null)
			return null;
		return part.events.getEventAt(part.getPartX(x), part.getPartY(y));
	}
	
	@Override
	public int getLayersNum() {
		return this.layersNum;
	}
	
	/**
	 * Does nothing when the slot is already filled or the file does not exist; a read error is
	 * logged and leaves the slot empty.
	 */
	public void loadPart(int x, int y) {
		// x and y are part coordinates, getPartAt expects tile coordinates
		if (this.getPartAt(x * 40, y * 40) == null) {
			try {
				// The file name carries the part coordinates, e.g. part (2,3) reads
				// Hauptwelt.2.3.pkmap.
				String filePath = String.format("maps/Hauptwelt/Hauptwelt.%d.%d.pkmap", x, y);
				FileHandle file = Gdx.files.internal(filePath);
				if (file.exists()) {
					TagCompound compound = TagManager.readCompressed(file.read());
					
					MapPart part = new MapPart();
					part.x = x;
					part.y = y;
					
					if (compound.containsTag("joinMessage"))
						part.joinMessage = compound.getString("joinMessage");
					List<TagBase> layersList = compound.getList("layers");
					for (TagBase layerTag : layersList) {
						// Each layer is 40 by 40 and takes its position in the list as its number.
						MapLayer layer = new MapLayer(part.layers.size(), 40, 40);
						layer.loadFromTagList(((TagList)layerTag).getData());
						part.layers.add(layer);
					}
					
					part.walkData = new MapWalkData(40, 40);
					part.walkData.loadFromTagList(compound.getList("walkData"));
					
					if (compound.containsTag("events")) {
						part.events = new MapEvents(this);
						part.events.loadFromTagList(compound.getList("events"));
					}
					
					// The slot is assigned only after every section has loaded, so a failed read
					// never leaves a half-built part reachable.
					this.parts[this.width * y + x] = part;
				}
			}
			catch (Exception ex) {
				Gdx.app.error("ChunkLoader", "Can't load map part. (X: " + x + ", Y: " + y + ")", ex);
			}
		}
	}
	
	@Override
	public void loadFromCompound(TagCompound compound) {
		this.width = compound.getInt("width");
		this.height = compound.getInt("height");
		this.layersNum = compound.getInt("layersNum");
		MapTileset tileset = new MapTileset();
		tileset.loadFromCompound(compound.getCompound("tileset"));
		this.setTileset(tileset);
		// Every slot starts null; parts appear only through loadPart.
		this.parts = new MapPart[this.width * this.height];
	}
	
	@Override
	public void dispose() {
		// Frees each loaded part before the base class; parts is null afterwards, so no lookup may
		// follow.
		for (int i = 0; i < this.parts.length; i++) {
			MapPart part = this.parts[i];
			if (part != null)
				part.dispose();
			this.parts[i] = null;
		}
		this.parts = null;
		super.dispose();
	}
	
	/**
	 * One loaded piece of the world; x and y are its part coordinates.
	 */
	public class MapPart implements Disposable {
		public String joinMessage = "";
		public int x, y;
		public List<MapLayer> layers = new ArrayList<MapLayer>();
		public MapWalkData walkData;
		public MapEvents events;
		
		/**
		 * Converts a world tile column into a column local to this part.
		 */
		public int getPartX(int x) {
			return x - this.x * 40;
		}
		
		public int getPartY(int y) {
			return y - this.y * 40;
		}

		@Override
		public void dispose() {
			// loadPart always sets walkData, but it sets events only when the file has an events
			// tag.
			this.walkData.dispose();
			if (this.events != null)
				this.events.dispose();
			for (MapLayer layer : this.layers)
				layer.dispose();
			this.layers.clear();
			this.walkData = null;
			this.events = null;
			this.layers = null;
			this.joinMessage = null;
		}
	}

}
