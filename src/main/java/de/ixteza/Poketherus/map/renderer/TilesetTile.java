/*
 * Base for the tiles that return a texture region for a tileset entry. Subclasses decide the
 * region per call, and the tile position lets them keep their own state for each place on the map.
 */
package de.ixteza.Poketherus.map.renderer;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ixteza.Poketherus.map.MapTileset;

public abstract class TilesetTile {
	private final MapTileset tileset;
	private final short tileId;
	
	public TilesetTile(MapTileset tileset, short tileId) {
		this.tileset = tileset;
		this.tileId = tileId;
	}
	
	public MapTileset getTileset() {
		return this.tileset;
	}
	
	public short getTileID() {
		return this.tileId;
	}
	
	/**
	 * The position lets subclasses track animation state for each place on the map.
	 */
	public abstract TextureRegion getTextureRegion(int tileX, int tileY);
	
}
