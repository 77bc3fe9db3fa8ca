/*
 * Shows a connecting status while a background thread resolves the server, hands a network client
 * handle to the game and to this screen, and starts the login. The thread reports progress through
 * setCurrentText, which render draws each frame. On failure it clears the handler and has the
 * render thread switch to a DisconnectScreen showing the error. Hiding the screen disposes it and
 * interrupts a connect that is still running.
 */
package de.ixteza.Poketherus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.multiplayer.NetworkManager;

import java.net.InetAddress;

public class ConnectScreen implements Screen {
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	private BitmapFont font;
	private Thread connectingThread;
	/**
	 * Volatile because the connector thread writes it while the render thread reads it.
	 */
	private volatile String currentText = "";
	private final String username, password;
	
	public ConnectScreen(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	public void startConnecting() {
		// Connect
		connectingThread = new Thread("Server Connector") {
			@Override
			public void run() {
				try {
					setCurrentText("Erstelle Netzwerkmanager");
					// The host comes from the poketherus.server system property, with a built-in
					// default; the port is fixed.
					InetAddress address = InetAddress.getByName(System.getProperty("poketherus.server", "game-server.example"));
					int port = 1337;
					NetworkManager netManager = NetworkManager.createNetworkManager(address, port);
					
					// Registered before connecting so the client handle can reach this screen
					// during login.
					netManager.getClientHandle().setConnectScreen(ConnectScreen.this);
					PokemonGame.getGameInstance().setMultiplayerHandler(netManager.getClientHandle());
					
					setCurrentText("Verbinden");
					Gdx.app.log("Multiplayer", "Connecting to server ...");
					netManager.getClientHandle().setLoginDetails(username, password);
					netManager.getClientHandle().connectToServer();
				} catch (Exception ex) {
					Gdx.app.error("Multiplayer", "Can't connect to server", ex);
					PokemonGame.getGameInstance().setMultiplayerHandler(null);
					
					// The screen change is posted to the libGDX application thread rather than
					// made from this worker thread.
					Gdx.app.postRunnable(new Runnable() {

						@Override
						public void run() {
							PokemonGame.getGameInstance().setScreen( new DisconnectScreen("Verbindung fehlgeschlagen:\n"+ex.getMessage()) );
						}
						
					});
				}
			}
		};
		connectingThread.start();
	}
	
	@Override
	public void show() {
		this.camera = new OrthographicCamera();
		this.spriteBatch = new SpriteBatch();
		
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		this.font.getData().setScale(2F);
		
		this.startConnecting();
	}

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		this.spriteBatch.begin();
		
		// Title
		this.drawTitle("Verbinde zu Server ...");
		this.drawStatus(currentText);
		
		this.spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
		// A y-up projection sized to the window, so draw coordinates are pixels from the
		// bottom-left corner.
		this.camera.setToOrtho(false, width, height);
		this.camera.update();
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
		this.spriteBatch.dispose();
		this.font.dispose();
		// An interrupt only stops code that checks for it; detaching from the handler keeps it
		// from updating a disposed screen.
		if (this.connectingThread.isAlive())
			this.connectingThread.interrupt();
		if (PokemonGame.getGameInstance().getMultiplayerHandler() != null)
			PokemonGame.getGameInstance().getMultiplayerHandler().setConnectScreen(null);
	}
	
	private void drawTitle(String text) {
		GlyphLayout bounds = new GlyphLayout(this.font, text);
		
		// Centres the text horizontally: with an 800-wide viewport and 300-wide text, x = 400 -
		// 150 = 250; y sits the text height plus 20 below the top edge.
		float x = (this.camera.viewportWidth / 2F) - (bounds.width / 2F);
		float y = this.camera.viewportHeight - bounds.height - 20;
		this.font.draw(this.spriteBatch, text, x, y);
	}
	
	private void drawStatus(String text) {
		GlyphLayout bounds = new GlyphLayout(this.font, text);
		float y = (this.camera.viewportHeight / 2F) - (bounds.height / 2F);
		// Align.center centres the text across the full viewport width with wrapping off, while y
		// centres it vertically.
		this.font.draw(this.spriteBatch, text, 0, y, this.camera.viewportWidth, Align.center, false);
	}
	
	public void setCurrentText(String text) {
		this.currentText = text;
	}
}
