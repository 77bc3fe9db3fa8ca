/*
 * Turns keyboard and touch events into player movement for a GameScreen, and also handles sprint,
 * the debug renderer toggle and fullscreen switching. Held keys are kept in the order they were
 * pressed, and active touches are kept by pointer id. getCurrentWalkInput reads the keys first and
 * falls back to the touches. Key and pointer state is recorded even while input is blocked. Steps,
 * sprint start and the function keys act only when input is not blocked, and keyDown and touchDown
 * also require that the player can start a walk. Diagonal touch directions become alternating
 * cardinal steps through state held in the WalkFace constants.
 */
package de.ixteza.Poketherus.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.entity.EntityState;
import de.ixteza.Poketherus.screens.GameScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInput implements InputProcessor {
	/**
	 * Keys in the order first pressed; keyDown skips duplicates, so each key appears at most once.
	 */
	private final List<Integer> pressedKeys = new ArrayList<Integer>();
	/**
	 * Current position of each touch pointer, keyed by pointer id.
	 */
	private final Map<Integer, Vector2> touchLocations = new HashMap<Integer, Vector2>();
	private final GameScreen screen;
	private boolean isBlocked = false;
	
	public GameInput(GameScreen screen) {
		this.screen = screen;
	}
	
	public boolean isBlocked() {
		return isBlocked;
	}
	
	public void setBlocked(boolean enabled) {
		this.isBlocked = enabled;
	}
	
	public WalkFace getCurrentWalkInput() {
		WalkFace walkFace = this.getFaceFromWalkInput();
		if (walkFace == null && !this.touchLocations.isEmpty())
			walkFace = this.getFaceFromWalkTouch();
		
		return walkFace;
	}
	
	public boolean isPressed(int key) {
		return this.pressedKeys.contains(key);
	}
	
	public WalkFace getFaceFromWalkInput() {
		WalkFace walkFace = null;
			
		// Scans from the most recently pressed key backwards, so the last-pressed WASD key wins.
		// Non-movement keys continue the scan, and the break after the switch stops it at the
		// first match.
		for (int i = this.pressedKeys.size() - 1; i >= 0; i--) {
			int key = this.pressedKeys.get(i);
			switch (key) {
			case Input.Keys.S:
				walkFace = WalkFace.SOUTH; break;
			case Input.Keys.W:
				walkFace = WalkFace.NORTH; break;
				
			case Input.Keys.A:
				walkFace = WalkFace.WEST; break;
			case Input.Keys.D:
				walkFace = WalkFace.EAST; break;
			default:
				continue;
			}
			
			break;
		}
		
		return walkFace;
	}
	
	public WalkFace getFaceFromWalkTouch() {
		WalkFace returnFace = null;
		List<WalkFace> faces = new ArrayList<WalkFace>();
		// The order follows HashMap iteration, reversed, and the first face found becomes the
		// primary direction.
		List<Vector2> locations = new ArrayList<Vector2>(this.touchLocations.values());
		for (int i = locations.size() - 1; i >= 0; i--) {
			Vector2 loc = locations.get(i);
			if (loc == null)
				continue;
			WalkFace walkFace = this.getFaceFromWalkTouch((int)loc.x, (int)loc.y);
			if (walkFace != null)
				faces.add(walkFace);
		}
		
		// A perpendicular face from another pointer turns the primary direction into a diagonal;
		// for example, NORTH first plus EAST gives NORTH_EAST. An opposite face has no effect.
		if (!faces.isEmpty()) {
			WalkFace firstFace = faces.get(0);
			switch (firstFace) {
			case NORTH:
				if (faces.contains(WalkFace.WEST))
					returnFace = WalkFace.WEST_NORTH;
				else if (faces.contains(WalkFace.EAST))
					returnFace = WalkFace.NORTH_EAST;
				else
					returnFace = WalkFace.NORTH;
				break;
			case EAST:
				if (faces.contains(WalkFace.NORTH))
					returnFace = WalkFace.NORTH_EAST;
				else if (faces.contains(WalkFace.SOUTH))
					returnFace = WalkFace.EAST_SOUTH;
				else
					returnFace = WalkFace.EAST;
				break;
			case SOUTH:
				if (faces.contains(WalkFace.EAST))
					returnFace = WalkFace.EAST_SOUTH;
				else if (faces.contains(WalkFace.WEST))
					returnFace = WalkFace.SOUTH_WEST;
				else
					returnFace = WalkFace.SOUTH;
				break;
			case WEST:
				if (faces.contains(WalkFace.SOUTH))
					returnFace = WalkFace.SOUTH_WEST;
				else if (faces.contains(WalkFace.NORTH))
					returnFace = WalkFace.WEST_NORTH;
				else
					returnFace = WalkFace.WEST;
				break;
			}
		}
		
		return returnFace;
	}
	
	// The screen is split along its diagonals into four triangles, one per direction
	public WalkFace getFaceFromWalkTouch(int x, int y) {
		WalkFace face = null;
		
		int middleX = Gdx.graphics.getWidth() / 2;
		int middleY = Gdx.graphics.getHeight() / 2;
		
		float conversionRate = (float)Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		// A zero screen height gives a rate of 0, and then no direction is returned.
		if (conversionRate == 0)
			return null;
		
		// Shifts to coordinates with the origin at the screen centre and y pointing up, since
		// screen y grows downward.
		int myX = x - middleX;
		int myY;
		if (y < middleY) {
			myY = middleY - y;
		} else {
			myY = -(y - middleY);
		}
		
		// posX is the diagonal's x at this height. Example on an 800x600 screen: touch (700,250)
		// gives myX 300, myY 50, rate 0.75 and posX 67; 300 > 67, so EAST. Touch (400,100) gives
		// myX 0, myY 200 and posX 267, so NORTH.
		int posX = Math.round(myY / conversionRate);
		int negX = -posX;
		
		if (myY >= 0) {
			if (myX < negX)
				face = WalkFace.WEST;
			else if (myX > posX)
				face = WalkFace.EAST;
			else
				face = WalkFace.NORTH;
		} else if (myY < 0) {
			// Below the centre posX is negative, so the bounds swap: left of posX is WEST and
			// right of negX is EAST.
			if (myX < posX)
				face = WalkFace.WEST;
			else if (myX > negX)
				face = WalkFace.EAST;
			else
				face = WalkFace.SOUTH;
		}
		
		return face;
	}

	@Override
	public boolean keyDown(int key) {
		boolean success = false;
		// Recorded even while blocked, so later keyUp calls and walk checks see the key.
		if (!this.pressedKeys.contains(key))
			this.pressedKeys.add(key);
		
		if (!isBlocked) {
			if (key == Input.Keys.SHIFT_LEFT) {
				screen.getPlayer().setState(EntityState.SPRINT);
				Gdx.app.log("GameInput", "Enabled sprinting!");
			}
			
			if (screen.getPlayer().canStartWalk()) {
				// Reads every held key, not only this one, so any key pressed while a WASD key is
				// held also triggers a step.
				WalkFace walkFace = this.getFaceFromWalkInput();
				
				if (walkFace != null) {
					EntityFace face = walkFace.getEntityFace();
					screen.getPlayer().doStep(face);
					success = true;
				}
				else {
					// Function keys are handled only when no walk key is held and the player can
					// start a walk.
					switch (key) {
					case Input.Keys.F3:
						success = true;
						screen.getDebugRenderer().setEnabled(screen.getDebugRenderer().isEnabled() ? false : true);
						break;
					case Input.Keys.F11:
						success = true;
						PokemonGame.getGameInstance().switchFullscreen();
						break;
					}
				}
			}
		}
		
		return success;
	}

	@Override
	public boolean keyUp(int key) {
		// Sprint is cleared even while blocked.
		if (key == Input.Keys.SHIFT_LEFT) {
			screen.getPlayer().setState(EntityState.NORMAL);
			Gdx.app.log("GameInput", "Disabled sprinting!");
		}
		
		// Matches on the value and then removes by index, because passing the int key to remove
		// would be taken as an index.
		for (int i = 0; i < this.pressedKeys.size(); i++) {
			int pKey = this.pressedKeys.get(i);
			if (pKey == key) {
				this.pressedKeys.remove(i);
				break;
			}
		}
		
		return true;
	}

	@Override
	public boolean keyTyped(char c) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean success = false;
		// Only button 0 records a touch and can start a step.
		if (button == 0) {
			this.touchLocations.put(pointer, new Vector2(screenX, screenY));
			
			if (!isBlocked && screen.getPlayer().canStartWalk()) {
				WalkFace walkFace = this.getFaceFromWalkTouch();
				
				if (walkFace != null) {
					EntityFace face = walkFace.getEntityFace();
					screen.getPlayer().setFaceDirection(face);
					screen.getPlayer().doStep(face);
					success = true;
				}
			}
		}
		
		return success;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Removed whatever the button.
		this.touchLocations.remove(pointer);
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// A drag from a pointer that touchDown did not record, such as one pressed with another
		// button, is added here.
		if (this.touchLocations.containsKey(pointer))
			this.touchLocations.get(pointer).set(screenX, screenY);
		else
			this.touchLocations.put(pointer, new Vector2(screenX, screenY));
		
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	/**
	 * Four cardinal directions plus four diagonals; each call on a diagonal returns one of its two
	 * cardinal EntityFace values.
	 */
	public static enum WalkFace {
		NORTH, EAST, SOUTH, WEST,
		WEST_NORTH, NORTH_EAST, EAST_SOUTH, SOUTH_WEST;
		
		/**
		 * Held per constant and shared by every caller, since each enum constant is a single
		 * instance; 1 means the next call on a diagonal returns the first named direction.
		 */
		private int oldState = 1;
		
		public EntityFace getEntityFace() {
			EntityFace face = null;
			switch (this) {
			case NORTH:
				face = EntityFace.NORTH;
				break;
			case EAST:
				face = EntityFace.EAST;
				break;
			case SOUTH:
				face = EntityFace.SOUTH;
				break;
			case WEST:
				face = EntityFace.WEST;
				break;
			case WEST_NORTH:
				// Alternates: WEST_NORTH yields WEST, then NORTH, then WEST again, so repeated
				// steps zigzag along the diagonal.
				if (oldState == 1) {
					face = EntityFace.WEST;
					oldState = 2;
				} else {
					face = EntityFace.NORTH;
					oldState = 1;
				}
				break;
			case NORTH_EAST:
				if (oldState == 1) {
					face = EntityFace.NORTH;
					oldState = 2;
				} else {
					face = EntityFace.EAST;
					oldState = 1;
				}
				break;
			case EAST_SOUTH:
				if (oldState == 1) {
					face = EntityFace.EAST;
					oldState = 2;
				} else {
					face = EntityFace.SOUTH;
					oldState = 1;
				}
				break;
			case SOUTH_WEST:
				if (oldState == 1) {
					face = EntityFace.SOUTH;
					oldState = 2;
				} else {
					face = EntityFace.WEST;
					oldState = 1;
				}
				break;
			}
			return face;
		}
	}
}
