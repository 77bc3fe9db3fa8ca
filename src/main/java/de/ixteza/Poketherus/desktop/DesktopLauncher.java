/*
 * Starts the desktop game. It builds a window configuration titled with the game's name, 1280 by
 * 720 pixels and capped at 60 frames per second, then hands it with a new game to the LWJGL3
 * backend.
 */
package de.ixteza.Poketherus.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import de.ixteza.Poketherus.PokemonGame;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Poketherus");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new PokemonGame(), config);
	}
}
