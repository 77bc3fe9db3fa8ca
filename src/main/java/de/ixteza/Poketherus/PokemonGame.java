/*
 * Drives the libGDX application and exposes one global instance through a static getter. Every
 * render frame draws the active screen and, once more than 50 ms have passed, runs a tick that
 * services the multiplayer connection while a client handle is set. It also toggles fullscreen on
 * non-Android platforms, restoring the last windowed size.
 */
package de.ixteza.Poketherus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.NetworkManager;
import de.ixteza.Poketherus.resources.TextureManager;
import de.ixteza.Poketherus.screens.SplashScreen;

public class PokemonGame extends Game {
	private static PokemonGame instance;
	private ClientHandle multiplayerHandler;
	/**
	 * Windowed size to restore when leaving fullscreen; it starts at 1280x720 and is overwritten
	 * with the window size each time fullscreen is entered.
	 */
	private final Vector2 oldFullscreenResoultion = new Vector2();
	
	private long lastTickTime = 0L;
	
	public PokemonGame() {
		PokemonGame.instance = this;
		this.oldFullscreenResoultion.set(1280, 720);
		this.lastTickTime = System.currentTimeMillis();
	}
	
	public static PokemonGame getGameInstance() {
		return instance;
	}
	
	public ClientHandle getMultiplayerHandler() {
		return multiplayerHandler;
	}
	
	public void setMultiplayerHandler(ClientHandle handler) {
		this.multiplayerHandler = handler;
	}
	
	public void tick() {
		if (this.multiplayerHandler != null) this.networkTick();
	}
	
	private void networkTick() {
		NetworkManager netManager = this.multiplayerHandler.getNetworkManager();
		if (!netManager.isChannelOpen()) {
			if (netManager.getDisconnectMessage().isEmpty())
				this.multiplayerHandler.onDisconnect("Disconnected");
			else
				this.multiplayerHandler.onDisconnect(netManager.getDisconnectMessage());
			// Dropping the handle stops further network ticks, so the disconnect is reported only
			// once.
			this.multiplayerHandler = null;
		} else {
			try {
				netManager.processQueue();
			} catch (Exception ex) {
				Gdx.app.error("Multiplayer", "Failed to handle packet", ex);
				// Closing here makes the next tick take the disconnect branch above.
				netManager.closeChannel("Big packet error!");
			}
		}
	}
	
	@Override
	public void create() {
		Gdx.graphics.setVSync(false);
		this.setScreen(new SplashScreen());
		TextureManager.load();
	}

	@Override
	public void dispose() {
		super.dispose();
		TextureManager.unload();
		if (this.multiplayerHandler != null) {
			Gdx.app.log("Multiplayer", "Disconnected");
			this.multiplayerHandler.getNetworkManager().closeChannel("Client closed");
			// No more render frames will come, so one tick runs directly to let the handle react
			// to the closed channel.
			this.networkTick();
		}
	}

	@Override
	public void render() {
		super.render();
		long currentTime = System.currentTimeMillis();
		// The clock is reset to now rather than advanced, so ticks run at most about 20 times a
		// second and missed ticks are not caught up.
		if (currentTime - this.lastTickTime > 50) {
			this.tick();
			this.lastTickTime = currentTime;
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	public void switchFullscreen() {
		if (Gdx.app.getType() == Application.ApplicationType.Android) return;
		if (Gdx.graphics.isFullscreen()) {
			Gdx.graphics.setWindowedMode((int) this.oldFullscreenResoultion.x, (int) this.oldFullscreenResoultion.y);
		} else {
			this.oldFullscreenResoultion.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
			Gdx.graphics.setFullscreenMode(mode);
		}
		Gdx.app.log("Main", "Switched fullscreen!");
	}
	
}
