/*
 * Draws a textured sprite, then its label centered on top, measuring the label on every draw.
 */
package de.ixteza.Poketherus.screens.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class MainMenuButton extends Sprite {
	private static int latestID = 0;
	public int id = 0;
	private String text;
	private BitmapFont font;
	
	public MainMenuButton(String text, BitmapFont font, Texture t) {
		super(t);
		// All buttons share one static counter, so each new button takes the next id, starting at
		// 0.
		this.id = latestID++;
		this.text = text;
		this.font = font;
	}
	
	@Override
	public void draw(Batch batch) {
		super.draw(batch);
		
		GlyphLayout bound = new GlyphLayout(this.font, this.text);
		
		
		// For a width of 200 and a text width of 80, the label starts 60 in; the y value is raised
		// by half the text height to center it vertically.
		this.font.draw(batch, this.text, this.getX() + (this.getWidth() - bound.width) / 2, this.getY() + this.getHeight() / 2 + bound.height / 2);
	}
}
