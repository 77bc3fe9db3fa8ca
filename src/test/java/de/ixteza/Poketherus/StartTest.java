/*
 * Start-up tests, each on a fresh headless game: the splash timing, the singleplayer start
 * position, and the effects of menu buttons 2 and 3, with Gdx.app as a Mockito mock so that exit
 * calls can be verified.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import de.ixteza.Poketherus.entity.CameraPlayer;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.screens.MainMenuScreen;
import de.ixteza.Poketherus.screens.OldMainMenuScreen;
import de.ixteza.Poketherus.screens.SplashScreen;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenMainMenu() throws Exception {
		PokemonGame game = Headless.startGame();
		assertTrue(game.getScreen() instanceof SplashScreen);
		// Thirty frames of 0.05 s are 1.5 s, below the two-second splash; 15 more make 2.25 s,
		// past it.
		Headless.render(game, 30);
		assertTrue(game.getScreen() instanceof SplashScreen);
		Headless.render(game, 15);
		assertTrue(game.getScreen() instanceof OldMainMenuScreen);
	}

	@Test
	public void singleplayerOpensTheMainWorld() throws Exception {
		GameScreen screen = Headless.startSingleplayer(Headless.startGame());
		CameraPlayer player = screen.getPlayer();
		assertEquals("Hauptwelt", screen.getCurrentWorld().getName());
		assertEquals(296, player.getTileX());
		assertEquals(102, player.getTileY());
	}

	@Test
	public void optionenOpensTheLoginMenu() throws Exception {
		PokemonGame game = Headless.startGame();
		Headless.touchMenuButton(Headless.toMainMenu(game), 2);
		assertTrue(game.getScreen() instanceof MainMenuScreen);
		Headless.render(game, 1);

		Stage stage = (Stage) Gdx.input.getInputProcessor();
		for (Actor actor : stage.getActors())
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals("EXIT"))
				Headless.touch(stage, actor);
		verify(Gdx.app).exit();
	}

	@Test
	public void beendenQuits() throws Exception {
		PokemonGame game = Headless.startGame();
		// Button 3 must call exit during the touch itself, with no frame rendered.
		Headless.touchMenuButton(Headless.toMainMenu(game), 3);
		verify(Gdx.app).exit();
	}
}
