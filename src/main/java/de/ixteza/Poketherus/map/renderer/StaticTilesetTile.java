/*
 * Tile that always returns the same 16 by 16 region from the top left of its texture, whatever the
 * position.
 */
package de.ixteza.Poketherus.map.renderer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ixteza.Poketherus.map.MapTileset;

public class StaticTilesetTile extends TilesetTile {
	
	private final TextureRegion region;
	
	public StaticTilesetTile(MapTileset tileset, Texture texture, short tileId) {
		super(tileset, tileId);
		
		// The region is built once here and shared by every call.
		this.region = new TextureRegion(texture, 0, 0, 16, 16);
	}
	
	@Override
	public TextureRegion getTextureRegion(int tileX, int tileY) {
		return this.region;
	}
	
}
