/*
 * Creates text buttons that all share one style. The style is built once, when the class loads,
 * from a button sheet with three stacked states and a 0.9-scaled bitmap font.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ixteza.Poketherus.resources.TextureManager;

public class Button extends TextButton {
	private static TextButtonStyle style;
	
	static {
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.getData().setScale(0.9f);
		
		TextureRegion image = new TextureRegion(TextureManager.BUTTONS);
		// Cuts the sheet into three equal horizontal bands, one column wide. Row 0 is idle and
		// checked, row 1 is hover and row 2 is pressed. Integer division drops leftover pixels, so
		// a 97-pixel-tall sheet gives 32-pixel rows.
		TextureRegion[][] regions = image.split(image.getRegionWidth(), image.getRegionHeight()/3);
		
		style = new TextButtonStyle();
		style.up = new TextureRegionDrawable(regions[0][0]);
		style.checked = new TextureRegionDrawable(regions[0][0]);
		
		style.over = new TextureRegionDrawable(regions[1][0]);
		style.checkedOver = style.over;
		
		style.down = new TextureRegionDrawable(regions[2][0]);
		style.font = font;
	}
	
	public Button(String text) {
		super(text, style);
		this.setWidth(201);
		this.setHeight(32);
	}
}
