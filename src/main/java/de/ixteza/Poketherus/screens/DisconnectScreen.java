/*
 * Draws a title near the top and a centered message on a black screen. show creates the camera,
 * batch and font, and resize sets the camera to pixel units; both must run before render draws.
 * hide frees the batch and font through dispose, and a later show makes new ones.
 */
package de.ixteza.Poketherus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

/** Shows why the connection to the server ended */
public class DisconnectScreen extends ScreenAdapter {
	private final String title;
	private final String message;
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	private BitmapFont font;
	
	public DisconnectScreen(String message) {
		// The default title is German for "connection lost".
		this("Verbindung getrennt", message);
	}
	
	protected DisconnectScreen(String title, String message) {
		this.title = title;
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	@Override
	public void show() {
		this.camera = new OrthographicCamera();
		this.spriteBatch = new SpriteBatch();
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		// A scale of 2 doubles the default font's glyph size.
		this.font.getData().setScale(2F);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		this.spriteBatch.begin();
		GlyphLayout bounds = new GlyphLayout(this.font, this.title);
		// BitmapFont draws from the top of the text. On a 720-high view with text 30 high, the
		// title's top sits at 670, and it is centered horizontally from the measured width.
		this.font.draw(this.spriteBatch, this.title, (this.camera.viewportWidth - bounds.width) / 2F, this.camera.viewportHeight - bounds.height - 20);
		bounds.setText(this.font, this.message);
		// Wrapping is off, and the whole view width is the target for center alignment. The y of
		// (720 + 30) / 2 = 375 centers 30-high text on a 720-high view.
		this.font.draw(this.spriteBatch, this.message, 0, (this.camera.viewportHeight + bounds.height) / 2F, this.camera.viewportWidth, Align.center, false);
		this.spriteBatch.end();
	}
	
	@Override
	public void resize(int width, int height) {
		// A camera that is not flipped, sized to the window, puts one unit on one pixel with the
		// origin at bottom left.
		this.camera.setToOrtho(false, width, height);
		this.camera.update();
	}
	
	@Override
	public void hide() {
		this.dispose();
	}
	
	@Override
	public void dispose() {
		this.spriteBatch.dispose();
		this.font.dispose();
	}
}
