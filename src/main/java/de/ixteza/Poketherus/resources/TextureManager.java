/*
 * Holds the game's textures, its player atlas and its player walking animations in public static
 * fields, which load fills and unload releases. After creating everything, load applies linear
 * filtering to every Texture field by reflection, so that step needs all fields already assigned.
 * Any failure during loading is logged and then ends the application.
 */
package de.ixteza.Poketherus.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.lang.reflect.Field;

public class TextureManager {

	public static Texture MAIN_MENU_BACKGROUND;
	public static Texture MAIN_MENU_BOX;
	public static Texture MAIN_MENU_TEXTFIELD;
	public static Texture MAIN_MENU_TEXTFIELD_CURSOR;
	public static Texture CHECK_BUTTON_ON;
	public static Texture CHECK_BUTTON_OFF;
	public static Texture BUTTONS;
	public static TextureAtlas PLAYER_BASIC;
	public static Texture JUMP_SHADOW;

	public static Animation<TextureRegion>[] PLAYER_MOVE_ANIMATIONS;

	/**
	 * Any exception at any step is caught once here and makes the app exit, so no partial load
	 * goes on being used.
	 */
	public static void load() {
		try {
			MAIN_MENU_BACKGROUND = new Texture("gui/mainmenu/background.png");
			MAIN_MENU_BOX = new Texture("gui/mainmenu/box.png");
			MAIN_MENU_TEXTFIELD = new Texture("gui/mainmenu/textfield.png");
			MAIN_MENU_TEXTFIELD_CURSOR = new Texture("gui/mainmenu/cursor.png");
			CHECK_BUTTON_OFF = new Texture("gui/checkbutton-off.png");
			CHECK_BUTTON_ON = new Texture("gui/checkbutton-on.png");
			BUTTONS = new Texture("gui/button.png");
			PLAYER_BASIC = new TextureAtlas("textures/entities/player/player.pack");
			JUMP_SHADOW = new Texture("textures/entities/player/jump-shadow.png");

			// There is one animation per direction, indexed north, east, south, west, with each
			// atlas region shown for 1 time unit per frame. Code that picks an animation by index
			// depends on this order.
			PLAYER_MOVE_ANIMATIONS = new Animation[] {
					new Animation(1f, PLAYER_BASIC.findRegions("north")),
					new Animation(1f, PLAYER_BASIC.findRegions("east")),
					new Animation(1f, PLAYER_BASIC.findRegions("south")),
					new Animation(1f, PLAYER_BASIC.findRegions("west"))
			};
			// NORMAL plays each animation through once and does not loop.
			for (Animation animation : PLAYER_MOVE_ANIMATIONS) {
				animation.setPlayMode(Animation.PlayMode.NORMAL);
			}

			// This must run last, because it reads the Texture fields by reflection and needs them
			// already assigned.
			setLinear();
		} catch (Exception ex) {
			Gdx.app.error("TextureManager", "Can't load textures!", ex);
			Gdx.app.exit();
		}
	}

	private static void setLinear() {
		try {
			// The check compares exact types, so only fields declared as Texture are filtered; the
			// TextureAtlas and the animation array are skipped. field.get(null) works because
			// every field here is static.
			for (Field field : TextureManager.class.getDeclaredFields()) {
				if (field.getType() == Texture.class) {
					Texture texture = (Texture)field.get(null);
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}
			}
		} catch (Exception ex) {
			Gdx.app.error("TextureManager", "Can't set linear", ex);
		}
	}

	/**
	 * Disposes each texture and the atlas, which frees their native resources; load must run again
	 * before any of them is drawn.
	 */
	public static void unload() {
		MAIN_MENU_BACKGROUND.dispose();
		MAIN_MENU_BOX.dispose();
		MAIN_MENU_TEXTFIELD.dispose();
		MAIN_MENU_TEXTFIELD_CURSOR.dispose();
		CHECK_BUTTON_OFF.dispose();
		CHECK_BUTTON_ON.dispose();
		BUTTONS.dispose();
		PLAYER_BASIC.dispose();
		JUMP_SHADOW.dispose();

		PLAYER_BASIC = null;
		JUMP_SHADOW = null;
		PLAYER_MOVE_ANIMATIONS = null;
	}

}
