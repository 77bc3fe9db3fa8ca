/*
 * Draws the part of a map's tile layers that a camera sees, using its own sprite batch. setView
 * has to run before render: it copies the camera projection and works out the visible world
 * rectangle. render turns that rectangle into a tile range clamped to the map and draws each
 * non-empty tile, layer by layer in the order given.
 */
package de.ixteza.Poketherus.map.renderer;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.map.MapTerrain;

public class PkMapRenderer implements Disposable {
	private MapTerrain map;
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final Rectangle viewBounds = new Rectangle();
	
	public PkMapRenderer(MapTerrain map) {
		this.map = map;
	}
	
	public void setMap(MapTerrain map) {
		this.map = map;
	}
	
	public SpriteBatch getSpriteBatch() {
		return this.spriteBatch;
	}
	
	public void setView(OrthographicCamera camera) {
		this.spriteBatch.setProjectionMatrix(camera.combined);
		// Zoom scales the viewport, so a 640-wide view at zoom 2 covers 1280 world units.
		float width = camera.viewportWidth * camera.zoom;
		float height = camera.viewportHeight * camera.zoom;
		this.viewBounds.set(camera.position.x - width / 2f, camera.position.y - height / 2f, width, height);
	}
	
	/** Draw the tiles of these layers that the camera sees, tile (x, y) at (16x, 16y) */
	public void render(int[] layers) {
		// With 16-unit tiles, a view from x 40 to 360 gives columns 40 / 16 = 2.5, cut to 2,
		// through 360 / 16 = 22.5, cut to 22. The max and min keep the range inside the map.
		int startX = Math.max(0, (int) (this.viewBounds.x / 16f));
		int startY = Math.max(0, (int) (this.viewBounds.y / 16f));
		int endX = Math.min(this.map.getWidth() - 1, (int) ((this.viewBounds.x + this.viewBounds.width) / 16f));
		int endY = Math.min(this.map.getHeight() - 1, (int) ((this.viewBounds.y + this.viewBounds.height) / 16f));
		
		this.spriteBatch.begin();
		for (int layer : layers) {
			for (int y = startY; y <= endY; y++) {
				for (int x = startX; x <= endX; x++) {
					short tileId = this.map.getTileAt(x, y, layer);
					// Id 0 means empty and is skipped. Id n draws tileset tile n - 1, passing the
					// tile position to pick its texture region.
					if (tileId > 0)
						this.spriteBatch.draw(this.map.getTileset().getRenderTile((short) (tileId - 1)).getTextureRegion(x, y), x * 16, y * 16);
				}
			}
		}
		this.spriteBatch.end();
	}
	
	@Override
	public void dispose() {
		// Disposing the renderer frees its batch, so getSpriteBatch must not be used afterward.
		this.spriteBatch.dispose();
	}
}
