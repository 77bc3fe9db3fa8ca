/*
 * Draws an optional debug overlay showing the frame rate, the current world name and the player's
 * tile position, using its own font and sprite batch. It starts disabled and is toggled with
 * setEnabled; dispose releases both resources.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.screens.GameScreen;

public class DebugRenderer implements Disposable {
	private boolean enabled = false;
	private final GameScreen screen;
	private BitmapFont font;
	private SpriteBatch textBatch;
	
	public DebugRenderer(GameScreen screen) {
		this.screen = screen;
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		this.font.getData().setScale(1.5f);
		this.textBatch = new SpriteBatch();
	}
	
	public void draw(Batch batch) {
		if (this.enabled) {
			// Text goes through this renderer's own batch with its default projection: FPS at y 60
			// above the world and tile line at y 30, both 8 pixels from the left.
			this.textBatch.begin();
			this.font.draw(this.textBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 8, 60);
			this.font.draw(this.textBatch, screen.getCurrentWorld().getName() + ", " + screen.getPlayer().getTileX() + ", " + screen.getPlayer().getTileY(), 8, 30);
			this.textBatch.end();
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public void dispose() {
		this.textBatch.dispose();
		this.font.dispose();
		// Both fields are null after this, so draw must not run while enabled once disposed.
		this.textBatch = null;
		this.font = null;
	}
}
