/*
 * Builds a login menu from two scene2d stages: a background stage that fits one image to the
 * window, and a menu stage holding a framed box, username and password fields, a remember check
 * box and three buttons. show must run before render or resize, because it creates the batch and
 * both stages. hide disposes them, so each later show rebuilds the whole menu. Only the menu stage
 * receives input, and the login button passes the typed name and password to a ConnectScreen.
 */
package de.ixteza.Poketherus.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.gui.CheckButton;
import de.ixteza.Poketherus.gui.TextFieldWithLabel;
import de.ixteza.Poketherus.resources.TextureManager;

public class MainMenuScreen implements Screen {
	private Stage stage, backgroundStage;
	private SpriteBatch batch;
	private TextureRegion box;
	private ButtonListener buttonListener = new ButtonListener();
	private TextFieldWithLabel nameField, passwordField;

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.stage.act();
		this.backgroundStage.act();
		this.batch.begin();
		// The background stage is drawn first so every menu actor paints over it.
		this.backgroundStage.draw();
		this.stage.draw();
		this.batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Both viewports follow the window; how the menu stage scales depends on which viewport
		// show chose.
		this.backgroundStage.getViewport().update(width, height);
		this.stage.getViewport().update(width, height);
	}

	@Override
	public void show() {
		this.batch = new SpriteBatch();
		TextureRegion backgroundTex = new TextureRegion(TextureManager.MAIN_MENU_BACKGROUND);
		// Sizing the virtual world to the background texture lets Scaling.fit letterbox the image
		// without distortion at any window size.
		this.backgroundStage = new Stage(new ScalingViewport(Scaling.fit, backgroundTex.getRegionWidth(), backgroundTex.getRegionHeight()));
		this.backgroundStage.addActor(new Image(backgroundTex));
		this.box = new TextureRegion(TextureManager.MAIN_MENU_BOX);
		// On Android the menu is stretched over a world exactly the box's size; elsewhere a
		// ScreenViewport keeps one unit per pixel, and the layout below uses the stage size as it
		// is at show time.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			this.stage = new Stage(new ScalingViewport(Scaling.stretch, this.box.getRegionWidth(), this.box.getRegionHeight()));
		} else {
			this.stage = new Stage(new ScreenViewport());
		}
		Gdx.input.setInputProcessor(this.stage);
		Image boxImage = new Image(this.box);
		boxImage.setSize(this.box.getRegionWidth(), this.box.getRegionHeight());
		// The box is centred vertically; horizontally the region width minus 79 is halved in
		// integer math, so stage width 800 and box width 400 give x = 400 - 160 = 240.
		boxImage.setPosition((this.stage.getWidth() / 2) - ((this.box.getRegionWidth() - 79) / 2), (this.stage.getHeight() / 2) - (this.box.getRegionHeight() / 2));
		this.stage.addActor(boxImage);
		
		int inputBoxWidth = 160, spaceY = 10;
		// Fields start 10 units below the stage's vertical centre; the password field and the
		// check box each sit 50 units below the one above, sharing the name field's x.
		float inputFieldsY = this.stage.getHeight()/2f - spaceY;
		this.nameField = new TextFieldWithLabel(0, 0, "USERNAME:");
		this.nameField.setLabelWidth(inputBoxWidth);
		this.nameField.setCenterPosition(this.stage.getWidth()/2f, inputFieldsY);
		this.nameField.getTextField().setMaxLength(16);
		this.nameField.addToStage(this.stage);
		this.passwordField = new TextFieldWithLabel(this.nameField.getX(), this.nameField.getY()-50, "PASSWORD:");
		this.passwordField.setLabelWidth(inputBoxWidth);
		this.passwordField.getTextField().setPasswordCharacter('*');
		this.passwordField.getTextField().setPasswordMode(true);
		this.passwordField.getTextField().setMaxLength(32);
		this.passwordField.addToStage(this.stage);
		
		CheckButton remember = new CheckButton("Remember?");
		remember.setPosition(this.passwordField.getX(), this.passwordField.getY()-50);
		this.stage.addActor(remember);
		
		de.ixteza.Poketherus.gui.Button loginButton = new de.ixteza.Poketherus.gui.Button("LOGIN");
		// The login button's y is the box's bottom minus the image height plus the button height;
		// OPTIONS and EXIT follow to the right with 20-unit gaps.
		loginButton.setPosition(remember.getX()-5, (boxImage.getY() - boxImage.getImageHeight() + loginButton.getHeight()));
		loginButton.addListener(this.buttonListener);
		this.stage.addActor(loginButton);
		
		de.ixteza.Poketherus.gui.Button optionsButton = new de.ixteza.Poketherus.gui.Button("OPTIONS");
		optionsButton.setPosition(loginButton.getX() + loginButton.getWidth() + 20, loginButton.getY());
		this.stage.addActor(optionsButton);
		
		de.ixteza.Poketherus.gui.Button exitButton = new de.ixteza.Poketherus.gui.Button("EXIT");
		exitButton.setPosition(optionsButton.getX() + optionsButton.getWidth() + 20, optionsButton.getY());
		exitButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Exits on press, without waiting for release.
				Gdx.app.exit();
				return false;
			}
		});
		this.stage.addActor(exitButton);
	}
	
	public class ButtonListener extends InputListener {
		
		@Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Both fields are read at press time, and their raw text goes to the new
			// ConnectScreen.
			PokemonGame.getGameInstance().setScreen(new ConnectScreen(nameField.getTextField().getText(), passwordField.getTextField().getText()));
			return false;
        }
		
		@Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        	Gdx.app.log("my app", "Released");
        }
	
	}

	@Override
	public void hide() {
		// Disposing on hide frees the batch and both stages; show recreates all of them.
		this.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		this.batch.dispose();
		this.stage.dispose();
		this.backgroundStage.dispose();
	}

}
