/*
 * Creates checkboxes that share one style, built once on class load from separate on and off
 * textures and the same font file as the buttons, with black text.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ixteza.Poketherus.resources.TextureManager;

public class CheckButton extends CheckBox {
	private static CheckBoxStyle style;
	
	static {
		// This runs once, when the class loads, so Gdx must already be initialized when the first
		// CheckButton is made; every instance reuses this font.
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.getData().setScale(0.9f);
		
		style = new CheckBoxStyle();
		style.checkboxOff = new TextureRegionDrawable(new TextureRegion(TextureManager.CHECK_BUTTON_OFF));
		style.checkboxOn = new TextureRegionDrawable(new TextureRegion(TextureManager.CHECK_BUTTON_ON));
		
		style.font = font;
		style.fontColor = Color.BLACK;
	}
	
	public CheckButton(String text) {
		super(text, style);
	}
}
