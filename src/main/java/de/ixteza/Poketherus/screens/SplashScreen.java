package de.ixteza.Poketherus.screens;

import de.ixteza.Poketherus.PokemonGame;

/** The game's name on black for about two seconds, then the main menu */
public class SplashScreen extends DisconnectScreen {
	private float shownTime = 0f;
	
	public SplashScreen() {
		super("Poketherus", "");
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		this.shownTime += delta;
		if (this.shownTime >= 2f)
			PokemonGame.getGameInstance().setScreen(new OldMainMenuScreen());
	}
}
