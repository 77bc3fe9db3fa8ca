/*
 * Passes mouse input to the old main menu screen. Moving the pointer sets the hover button to the
 * button found under it, and a press clicks the button found there.
 */
package de.ixteza.Poketherus.input;

import com.badlogic.gdx.InputAdapter;

import de.ixteza.Poketherus.screens.OldMainMenuScreen;
import de.ixteza.Poketherus.screens.util.MainMenuButton;

public class MainMenuInput extends InputAdapter {
	private final OldMainMenuScreen screen;
	
	public MainMenuInput(OldMainMenuScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		this.screen.setHoverButton(this.screen.findMenuButton(screenX, screenY));
		return true;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		MainMenuButton menuButton = this.screen.findMenuButton(screenX, screenY);
		// Returning false for a press that hits no button reports it as unhandled, so a
		// multiplexer can still pass it to other processors.
		if (menuButton == null) return false;
		this.screen.clickButton(menuButton);
		return true;
	}
}
