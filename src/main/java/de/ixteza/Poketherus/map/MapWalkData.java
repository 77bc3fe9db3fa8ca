/*
 * Stores one walkability value per map cell in a flat row-major array of width times height
 * entries, with every cell starting at NONE. Reads outside the grid report BLOCKED.
 * loadFromTagList replaces the contents with ids from a saved list of TagShort values, converted
 * through WalkDataType.getFromId.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagShort;

import java.util.List;

public class MapWalkData implements Disposable {
	private int width, height;
	private WalkDataType[] walkData;
	
	public MapWalkData(MapTerrain map) {
		this(map.getWidth(), map.getHeight());
	}
	
	public MapWalkData(int width, int height) {
		this.width = width;
		this.height = height;
		this.walkData = new WalkDataType[width * height];
		this.fillWalkData();
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	private void fillWalkData() {
		for (int i = 0; i < this.walkData.length; i++)
			this.walkData[i] = WalkDataType.NONE;
	}
	
	public WalkDataType[] getDataArray() {
		return this.walkData;
	}
	
	public WalkDataType getWalkData(int x, int y) {
		// Cell (x, y) sits at index width*y + x, so on a 40-wide map (3, 2) is index 83.
		return (x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this.walkData[this.getWidth() * y + x] : WalkDataType.BLOCKED);
	}
	
	public void loadFromTagList(List<TagBase> list) {
		this.walkData = new WalkDataType[this.getWidth() * this.getHeight()];
		this.fillWalkData();
		
		// List entry i fills cell i in row-major order; cells past the list's end stay NONE, and a
		// list longer than the grid throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < list.size(); i++) {
			TagShort tag = (TagShort)list.get(i);
			
			this.walkData[i] = WalkDataType.getFromId(tag.getData());
		}
	}
	
	@Override
	public void dispose() {
		for (int i = 0; i < this.walkData.length; i++)
			this.walkData[i] = null;
		this.walkData = null;
	}

	public static enum WalkDataType {
		NONE,
		Layer0,
		Layer1,
		Layer2,
		Layer3,
		Layer4,
		ONLY_NORTH,
		ONLY_EAST,
		ONLY_SOUTH,
		ONLY_WEST,
		BLOCKED,
		SURFER,
		DIVE,
		KASCADE;
		
		public EntityFace getAttachedFace() {
			EntityFace face;
			switch (this) {
				case ONLY_NORTH: face = EntityFace.NORTH; break;
				case ONLY_EAST: face = EntityFace.EAST; break;
				case ONLY_SOUTH: face = EntityFace.SOUTH; break;
				case ONLY_WEST: face = EntityFace.WEST; break;
				// Only the four one-way types carry a direction; every other type returns null.
				default: face = null; break;
			}
			return face;
		}
		
		public static WalkDataType getFromId(int id) {
			// Ids are enum ordinals, so 0 is NONE and 10 is BLOCKED; an id outside the range
			// returns null rather than throwing.
			return (id >= 0 && id < WalkDataType.values().length ? WalkDataType.values()[id] : null);
		}
	}
	
}
