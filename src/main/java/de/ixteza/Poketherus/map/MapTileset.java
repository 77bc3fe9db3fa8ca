/*
 * Holds a map's tile textures, optional per-tile animations indexed by the same tile id, and one
 * render tile per texture built from both. loadFromCompound decodes each Base64 image string into
 * an RGBA8888 texture, sizes the animation array to the tile count, fills it from the numbered
 * animation entries, and then builds the render tiles. Render tiles are a separate list, so
 * changes made afterwards to tiles or animations reach rendering only when loadRenderTiles runs
 * again. dispose frees the textures and animations and clears the render tiles.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.map.renderer.AnimatedTilesetTile;
import de.ixteza.Poketherus.map.renderer.StaticTilesetTile;
import de.ixteza.Poketherus.map.renderer.TilesetTile;
import de.ixteza.Poketherus.map.renderer.WalkAnimatedTilesetTile;
import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.saveformat.TagString;
import de.ixteza.Poketherus.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MapTileset implements Disposable {
	private List<Texture> tiles = new ArrayList<Texture>();
	/**
	 * One entry per tile id, null where the tile has no animation; it is resized only by
	 * loadFromCompound.
	 */
	private TileAnimation[] animations = new TileAnimation[0];
	private final List<TilesetTile> renderTiles = new ArrayList<TilesetTile>();
	
	public MapTileset() { }
	
	public MapTileset(List<Texture> tiles) {
		this.tiles = tiles;
	}
	
	public List<Texture> getTiles() {
		return this.tiles;
	}
	
	public void setTiles(List<Texture> tiles) {
		this.tiles = tiles;
	}
	
	public void addTile(Texture tile) {
		this.tiles.add(tile);
	}
	
	public void removeTile(Texture tile) {
		this.tiles.remove(tile);
	}
	
	/**
	 * Out-of-range ids give null instead of throwing.
	 */
	public Texture getTileFromId(int id) {
		return (id >= 0 && id < this.tiles.size() ? this.tiles.get(id) : null);
	}
	
	public void setTile(int id, Texture tile) {
		this.tiles.set(id, tile);
	}
	
	public TileAnimation getTileAnimation(short tile) {
		return (tile >= 0 && tile < this.animations.length ? this.animations[tile] : null);
	}
	
	/**
	 * Ids outside the tile list are ignored without error.
	 */
	public void setTileAnimation(short tile, TileAnimation animation) {
		if (tile >= 0 && tile < this.tiles.size())
			this.animations[tile] = animation;
	}
	
	/**
	 * Rebuilds the list so that entry i renders texture i: a static tile when there is no
	 * animation, an animated tile for NORMAL, and a walk-animated tile for any other type.
	 */
	public void loadRenderTiles() {
		this.renderTiles.clear();
		for (short i = 0; i < this.tiles.size(); i++) {
			Texture texture = this.tiles.get(i);
			TileAnimation animation = this.getTileAnimation(i);
			TileAnimation.TileAnimationType type = (animation == null ? null : animation.getAnimationType());
			
			if (type == null)
				this.renderTiles.add(new StaticTilesetTile(this, texture, i));
			else if (type == TileAnimation.TileAnimationType.NORMAL)
				this.renderTiles.add(new AnimatedTilesetTile(this, texture, animation, i));
			else
				this.renderTiles.add(new WalkAnimatedTilesetTile(this, texture, animation, i));
		}
	}
	
	public TilesetTile getRenderTile(short tileId) {
		return (tileId >= 0 && tileId < this.renderTiles.size() ? this.renderTiles.get(tileId) : null);
	}
	
	public void loadFromCompound(TagCompound compound) {
		this.tiles.clear();
		List<TagBase> tilesList = compound.getList("tiles");
		for (TagBase tag : tilesList) {
			// Entries that are not strings are skipped, and an image that fails to decode is
			// logged and left out; both shift the ids of all later tiles down by one.
			if (tag instanceof TagString) {
				String data = ((TagString)tag).getData();
				try {
					byte[] bytes = Base64.decode(data, 0);
					InputStream inputStream = new ByteArrayInputStream(bytes);
					Gdx2DPixmap pixmap = new Gdx2DPixmap(inputStream, Gdx2DPixmap.GDX2D_FORMAT_RGBA8888);
					Pixmap image = new Pixmap(pixmap);
					this.addTile(new Texture(image));
					// The pixmap is only needed to upload the texture, so it is freed right away.
					image.dispose();
				} catch (Exception ex) {
					Gdx.app.error("Tileset", "Can't load tileset!", ex);
				}
			}
		}
		
		// Sized after the tiles are loaded, so each valid animation id indexes it directly.
		this.animations = new TileAnimation[this.tiles.size()];
		if (compound.containsTag("animations")) {
			TagCompound animationsCompound = compound.getCompound("animations");
			for (String key : animationsCompound.getKeys()) {
				// Keys are tile ids written as decimal numbers, e.g. key "12" attaches to tile 12.
				short id = Short.parseShort(key);
				TileAnimation animation = new TileAnimation();
			    try {
			    	animation.loadFromCompound(animationsCompound.getCompound(key));
			    } catch (Exception ex) {
					Gdx.app.error("Tileset", "Can't load tileset animation #" + id, ex);
					// A failed animation is skipped, so that tile renders as a static tile.
					continue;
			    }
			    
			    this.setTileAnimation(id, animation);
			}
		}
		// Render tiles are built last, once both the textures and the animations are in place.
		this.loadRenderTiles();
	}
	
	@Override
	public void dispose() {
		for (Texture texture : this.tiles)
			texture.dispose();
		this.tiles.clear();
		for (int i = 0; i < this.animations.length; i++) {
			TileAnimation animation = this.animations[i];
			if (animation != null) animation.dispose();
			this.animations[i] = null;
		}
		// animations stays null until loadFromCompound runs again, so the animation lookups and
		// loadRenderTiles must not be called before that.
		this.animations = null;
		this.renderTiles.clear();
	}

}
