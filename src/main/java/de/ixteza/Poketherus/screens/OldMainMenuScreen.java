/*
 * Draws a menu of four textured buttons over a background and a black panel sprite, and turns
 * pointer positions into hover and click actions. show loads the textures, builds the buttons and
 * installs a MainMenuInput bound to this screen. resize then sizes the background and lays out the
 * panel and buttons in window pixels. setHoverButton drives a repeating tween on a highlight
 * sprite that render draws over the hovered button, and clickButton dispatches on the button's id.
 * hide disposes every resource, so show must run again before any further render.
 */
package de.ixteza.Poketherus.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.entity.CameraPlayer;
import de.ixteza.Poketherus.input.MainMenuInput;
import de.ixteza.Poketherus.screens.util.MainMenuButton;
import de.ixteza.Poketherus.tween.SpriteAccessor;

import java.util.ArrayList;
import java.util.List;

public class OldMainMenuScreen implements Screen {
	/**
	 * Kept in add order; findMenuButton returns the first hit in this order, and resize stacks
	 * entries by index.
	 */
	public List<MainMenuButton> buttons = new ArrayList<MainMenuButton>();
	private OrthographicCamera camera;
	private SpriteBatch sb;
	private Texture backgroundTexture, buttonTexture;
	private Sprite backgroundSprite;
	public Sprite blackSprite;
	private BitmapFont buttonFont;
	private Texture buttonHoverTexture;
	private Sprite buttonHoverSprite;
	private MainMenuButton currentHoverButton = null;
	private TweenManager tweenManager;
	private Texture blackTexture;
	/**
	 * Sorted by increasing width and height, which getBestScale relies on to pick the smallest
	 * fitting entry.
	 */
	private final int[][] pictureScales = new int[][] {
		{ 480, 272 },
		{ 640, 360 },
		{ 848, 480 },
		{ 852, 480 },
		{ 858, 484 },
		{ 960, 540 },
		{ 964, 544 },
		{ 1024, 576 },
		{ 1072, 600 },
		{ 1280, 720 },
		{ 1360, 768 },
		{ 1366, 768 },
		{ 1376, 768 },
		{ 1600, 900 },
		{ 1920, 1080 },
		{ 2048, 1152 },
		{ 2560, 1440 },
		{ 3200, 1600 },
		{ 3840, 2160 },
	};

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.sb.setProjectionMatrix(this.camera.combined);
		this.sb.begin();
		this.backgroundSprite.draw(this.sb);
		this.blackSprite.draw(this.sb);
		for (MainMenuButton button : buttons) button.draw(this.sb);
		// The highlight is drawn last, over the buttons, and only while a button is hovered.
		if (this.currentHoverButton != null) this.buttonHoverSprite.draw(this.sb);
		this.sb.end();
		// Tweens advance at three times real time.
		this.tweenManager.update(delta * 3);
	}

	/**
	 * Walks the table in order and stops at the first entry at least as wide and as tall as the
	 * window; if none fits, the loop ends on the last entry, 3840 by 2160. For example, 1300 by
	 * 720 skips 1280 by 720 on width and returns 1360 by 768.
	 */
	public Vector2 getBestScale(int width, int height) {
		int bestX = this.pictureScales[0][0];
		int bestY = this.pictureScales[0][1];
		for (int[] scale : this.pictureScales) {
			bestX = scale[0];
			bestY = scale[1];
			if (width <= scale[0] && height <= scale[1]) break;
		}
		return new Vector2(bestX, bestY);
	}
	
	@Override
	public void resize(int width, int height) {
		Vector2 bestScale = this.getBestScale(width, height);
		this.backgroundSprite.setSize(bestScale.x, bestScale.y);
		this.blackSprite.setCenter(width/2, height/2);
		for (int i = 0; i < this.buttons.size(); i++) {
			MainMenuButton button = this.buttons.get(i);
			button.setCenterX(this.blackSprite.getX() + (this.blackSprite.getWidth()/2));
			// Buttons descend from the panel by index. With height 720, panel y 210 and a 60-pixel
			// texture, button 0 sits at 720 - 305 = 415 and button 1 at 335.
			button.setY(height-(this.blackSprite.getY() + 95 + ((this.buttonTexture.getHeight()+20) * i)));
		}
		// The camera matches the window, so one world unit is one pixel, the same units
		// findMenuButton compares against.
		this.camera.setToOrtho(false, width, height);
		this.camera.update();
	}

	@Override
	public void show() {
		this.camera = new OrthographicCamera(1920, 1080);
		this.camera.position.set(this.camera.viewportWidth * .5f, this.camera.viewportHeight * .5f, 0f);
		this.camera.update();
		this.sb = new SpriteBatch();
		
		this.backgroundTexture = new Texture(Gdx.files.internal("main-menu/background.png"));
		this.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.backgroundSprite = new Sprite(this.backgroundTexture);
		
		this.blackTexture = new Texture(Gdx.files.internal("main-menu/black.png"));
		this.blackTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.blackSprite = new Sprite(this.blackTexture);
		this.blackSprite.setSize(this.blackTexture.getWidth(), this.blackTexture.getHeight());
		
		this.buttonTexture = new Texture(Gdx.files.internal("main-menu/button.png"));
		this.buttonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		this.buttonHoverTexture = new Texture(Gdx.files.internal("main-menu/button-hover.png"));
		this.buttonHoverTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.buttonHoverSprite = new Sprite(this.buttonHoverTexture);
		this.buttonHoverSprite.setSize(this.buttonHoverTexture.getWidth(), this.buttonHoverTexture.getHeight());
		
		this.addButtons();
		Gdx.input.setInputProcessor(new MainMenuInput(this));
		this.tweenManager = new TweenManager();
		// Tweens on Sprite need this accessor, and it is registered before any setHoverButton call
		// can start one.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
	}
	
	private void addButtons() {
		this.buttonFont = new BitmapFont();
		this.buttonFont.setColor(Color.BLACK);
		this.buttonFont.getData().setScale(2.0f);
		MainMenuButton single = new MainMenuButton("Singleplayer", this.buttonFont, this.buttonTexture);
		MainMenuButton multi = new MainMenuButton("Multiplayer", this.buttonFont, this.buttonTexture);
		MainMenuButton option = new MainMenuButton("Optionen", this.buttonFont, this.buttonTexture);
		MainMenuButton exit = new MainMenuButton("Beenden", this.buttonFont, this.buttonTexture);
		this.buttons.add(single);
		this.buttons.add(multi);
		this.buttons.add(option);
		this.buttons.add(exit);
	}
	
	public void setHoverButton(MainMenuButton button) {
		// Acts only on a change, so repeated calls with the same button keep the running tween; a
		// change kills all tweens first, and null just hides the highlight.
		if (this.currentHoverButton != button) {
			this.tweenManager.killAll();
			this.currentHoverButton = button;
			if (button != null) {
				this.buttonHoverSprite.setPosition(button.getX() - 3f, button.getY() - 3f);
				Tween.set(this.buttonHoverSprite, 0).target(0f).start(this.tweenManager);
				// Tween type 0 goes from 0 to 1 over one second and back, yoyoing 100 times with
				// 0.2-second pauses; update(0.4f) advances it at once.
				Tween.to(this.buttonHoverSprite, 0, 1f).target(1f).repeatYoyo(100, 0.2f).start(this.tweenManager);
				this.tweenManager.update(0.4f);
			}
		}
	}
	
	public void clickButton(MainMenuButton button) {
		// Any id other than 0 to 3 does nothing.
		if (button.id == 0) {
			CameraPlayer player = new CameraPlayer(0, "Olaf");
			player.setPosition(4736, 1632);
			GameScreen screen = new GameScreen(player);
			// The world is loaded, selected by name and its chunks updated before the game screen
			// becomes active.
			screen.loadMainWorld();
			screen.switchToWorld("Hauptwelt");
			screen.updateChunks(false);
			PokemonGame.getGameInstance().setScreen(screen);
		} else if (button.id == 1) {
			Gdx.app.log("Multiplayer", "Clicked the multiplayer button!");
		} else if (button.id == 2) {
			PokemonGame.getGameInstance().setScreen(new MainMenuScreen());
		} else if (button.id == 3) {
			Gdx.app.exit();
		}
	}
	
	public MainMenuButton findMenuButton(int screenX, int screenY) {
		MainMenuButton result = null;
		// Input y counts down from the top while button y counts up from the bottom, so y is
		// flipped: on a 720-pixel window, y 0 becomes 719. Bounds are inclusive, and null means no
		// button was hit.
		screenY = Gdx.graphics.getHeight()-1-screenY;
		for (MainMenuButton button : this.buttons) {
			if (screenX >= button.getX() && screenX <= button.getX()+button.getWidth()) {
				if (screenY >= button.getY() && screenY <= button.getY()+button.getHeight()) {
					result = button;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void hide() {
		this.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	@Override
	public void dispose() {
		// Input is unhooked first, so no events reach MainMenuInput after the resources below are
		// freed.
		Gdx.input.setInputProcessor(null);
		this.sb.dispose();
		this.tweenManager.killAll();
		this.backgroundTexture.dispose();
		this.blackTexture.dispose();
		this.buttonTexture.dispose();
		this.buttonFont.dispose();
		// Clearing the list lets a later show add the four buttons again without duplicates.
		this.buttons.clear();
		this.buttonHoverTexture.dispose();
	}
	
}
