/*
 * Holds one layer of a map's tile ids in a flat short array, row by row. Size comes from the map
 * or is given directly. Contents are replaced from a list of short tags.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagShort;

import java.util.List;

public class MapLayer implements Disposable {
	private final int width, height;
	private short[] tiles;
	
	public MapLayer(int index, MapTerrain map) {
		this(index, map.getWidth(), map.getHeight());
	}
	
	public MapLayer(int index, int width, int height) {
		this.width = width;
		this.height = height;
		this.tiles = new short[width * height];
	}
	
	/** @return The tile id at this position, 0 for empty and outside the layer */
	public short getTile(int x, int y) {
		// Tiles are stored row by row: with width 20, tile (3, 2) reads index 20 * 2 + 3 = 43.
		return (x >= 0 && x < this.width && y >= 0 && y < this.height ? this.tiles[this.width * y + x] : 0);
	}
	
	public void loadFromTagList(List<TagBase> list) {
		// Each load starts from a fresh zeroed array, so cells the list does not reach stay 0 and
		// extra entries are ignored. Every entry read must be a TagShort, or the cast throws.
		this.tiles = new short[this.width * this.height];
		for (int i = 0; i < list.size() && i < this.tiles.length; i++)
			this.tiles[i] = ((TagShort)list.get(i)).getData();
	}
	
	@Override
	public void dispose() {
		this.tiles = null;
	}
}
