/*
 * Gameplay tests on the singleplayer main world, each starting a fresh headless game and entering
 * the world through menu button 0. Movement is driven by GameInput key taps followed by
 * finishWalk, and placePlayer moves the player by setting the pixel position, so tests can begin
 * beside the tiles they check without walking there. The assertions pin tile ids, walk data,
 * events and ledges at fixed coordinates, so edits to the map data can fail these tests as well as
 * code changes.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import de.ixteza.Poketherus.entity.CameraPlayer;
import de.ixteza.Poketherus.entity.EntityFace;
import de.ixteza.Poketherus.entity.EntityState;
import de.ixteza.Poketherus.input.GameInput;
import de.ixteza.Poketherus.map.MapTerrainMainWorld;
import de.ixteza.Poketherus.map.MapWalkData;
import de.ixteza.Poketherus.map.MapWalkData.WalkDataType;
import de.ixteza.Poketherus.map.events.EventType;
import de.ixteza.Poketherus.map.renderer.WalkAnimatedTilesetTile;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.world.World;

import org.junit.Before;
import org.junit.Test;

/** The main world around the start at tile (296, 102), part (7, 2) */
public class WorldTest {
	private PokemonGame game;
	private GameScreen screen;
	private CameraPlayer player;
	private GameInput input;

	@Before
	public void startSingleplayer() throws Exception {
		this.game = Headless.startGame();
		this.screen = Headless.startSingleplayer(this.game);
		this.player = this.screen.getPlayer();
		this.input = this.screen.getPlayerInput();
	}

	/**
	 * A tap: keyDown and keyUp at once, then waiting for any walk it started to end; a blocked
	 * walk leaves the tile unchanged.
	 */
	private void press(int key) throws InterruptedException {
		this.input.keyDown(key);
		this.input.keyUp(key);
		Headless.finishWalk(this.game, this.screen);
	}

	private void placePlayer(int tileX, int tileY) {
		// Sixteen pixels per tile, so tile (296, 106) is pixel (4736, 1696).
		this.player.setPosition(tileX * 16, tileY * 16);
	}

	@Test
	public void partsLoadAroundThePlayer() {
		// One frame is rendered so that the sprite batch has drawn the visible tiles.
		Headless.render(this.game, 1);
		// the tiles the camera sees, about 25 x 14 of them, are drawn
		assertTrue(this.screen.getMapRenderer().getSpriteBatch().maxSpritesInBatch > 100);
		MapTerrainMainWorld terrain = (MapTerrainMainWorld) this.screen.getCurrentWorld().getTerrain();
		// Three parts are loaded around the start; after moving to x 330, the part holding x 250
		// is dropped and two remain.
		assertEquals(3, terrain.getLoadedParts().size());
		// the path crosses the borders of part (7, 2) on both sides
		assertEquals(2, terrain.getTileAt(279, 102, 0));
		assertEquals(2, terrain.getTileAt(320, 102, 0));
		assertEquals(WalkDataType.Layer0, terrain.getWalkdataAt(320, 102));
		// Row 120 below the start is blocked.
		assertEquals(WalkDataType.BLOCKED, terrain.getWalkdataAt(296, 120));

		this.placePlayer(330, 102);
		this.screen.updateChunks(false);
		assertNull(terrain.getPartAt(250, 102));
		assertNotNull(terrain.getPartAt(330, 102));
		assertEquals(2, terrain.getLoadedParts().size());

		// disposing the world releases its tileset too
		terrain.dispose();
		assertTrue(terrain.getTileset().getTiles().isEmpty());
	}

	@Test
	public void walkingIsStoppedByBlockedTilesAndJumpsLedges() throws Exception {
		this.input.keyDown(Keys.D);
		this.input.keyUp(Keys.D);
		// Two frames into the walk the tile x still reads 296; it reads 297 only once the walk has
		// finished.
		Headless.render(this.game, 2);
		assertEquals(296, this.player.getTileX());
		Headless.finishWalk(this.game, this.screen);
		assertEquals(297, this.player.getTileX());
		assertEquals(EntityFace.EAST, this.player.getFaceDirection());

		this.placePlayer(296, 106);
		// From (296, 106), the way north is blocked, so y stays at 106.
		this.press(Keys.W);
		assertEquals(106, this.player.getTileY());

		this.placePlayer(296, 99);
		this.input.keyDown(Keys.S);
		this.input.keyUp(Keys.S);
		// The jump already starts in keyDown, before any frame, and ends two tiles south: 99 to
		// 97.
		assertTrue(this.player.isInJump());
		Headless.finishWalk(this.game, this.screen);
		assertEquals(97, this.player.getTileY());
		// and the ledge can't be climbed back
		this.press(Keys.W);
		assertEquals(97, this.player.getTileY());
	}

	@Test
	public void tileAnimationsPlayUnderThePlayer() throws Exception {
		WalkAnimatedTilesetTile grass = (WalkAnimatedTilesetTile) this.screen.getCurrentWorld().getTileset().getRenderTile((short) 4);
		this.placePlayer(294, 101);
		this.press(Keys.A);
		// Walking west from 294 plays the animation on the tile stepped onto, 293, and not on the
		// one beyond.
		assertTrue(grass.isPlaying(293, 101));
		assertFalse(grass.isPlaying(292, 101));

		WalkAnimatedTilesetTile plate = (WalkAnimatedTilesetTile) this.screen.getCurrentWorld().getTileset().getRenderTile((short) 6);
		this.placePlayer(297, 102);
		this.press(Keys.D);
		// Twenty frames, one second, after stepping onto 298, its frame differs from untouched
		// 299; stepping back off returns 298 to the same region as 299.
		Headless.render(this.game, 20);
		assertNotSame(plate.getTextureRegion(299, 102), plate.getTextureRegion(298, 102));
		this.press(Keys.A);
		assertSame(plate.getTextureRegion(299, 102), plate.getTextureRegion(298, 102));
	}

	@Test
	public void switchesToTheOtherMapAndBack() {
		// switchToWorld returns true for a known name; for an unknown name it returns false and
		// leaves the current world as it was.
		assertTrue(this.screen.switchToWorld("Spielerhaus"));
		World house = this.screen.getCurrentWorld();
		assertEquals("Spielerhaus", house.getName());
		assertEquals(11, house.getTileAt(0, 9, 1));
		assertEquals(EventType.WARP, house.getEventAt(6, 6).getType());
		Headless.render(this.game, 1);

		assertTrue(this.screen.switchToWorld("Hauptwelt"));
		assertEquals("Hauptwelt", this.screen.getCurrentWorld().getName());
		assertEquals(EventType.INTERACT, this.screen.getCurrentWorld().getEventAt(288, 88).getType());
		assertFalse(this.screen.switchToWorld("Nirgendwo"));
		assertEquals("Hauptwelt", this.screen.getCurrentWorld().getName());
	}

	@Test
	public void layerStepsLedgesAndTheOutsideRuleWhereThePlayerMayGo() {
		this.placePlayer(303, 104);
		// Whether a move is allowed depends on the direction: from 305 south is open but east to
		// 306 is not, and from 306 west back to 305 is closed while north to 103 is open.
		assertTrue(this.player.canMoveTo(304, 104));
		this.placePlayer(305, 104);
		assertTrue(this.player.canMoveTo(305, 105));
		assertFalse(this.player.canMoveTo(306, 104));
		this.placePlayer(306, 104);
		assertFalse(this.player.canMoveTo(305, 104));
		assertTrue(this.player.canMoveTo(306, 103));

		assertFalse(this.player.canMoveTo(296, 98));
		assertFalse(this.player.canMoveTo(296, 107));
		// Coordinates outside a map read as BLOCKED, such as x -1, or x 40 on a 40-wide map whose
		// valid columns are 0 to 39.
		assertEquals(WalkDataType.BLOCKED, this.screen.getCurrentWorld().getWalkdataAt(-1, 102));
		assertEquals(WalkDataType.BLOCKED, new MapWalkData(40, 40).getWalkData(40, 0));
	}

	@Test
	public void touchDirectionsAndAlternatingDiagonals() {
		// Touch positions on the 1280x720 screen: the middle of the left or right edge, or of the
		// top or bottom, gives the four directions.
		assertEquals(GameInput.WalkFace.WEST, this.input.getFaceFromWalkTouch(100, 360));
		assertEquals(GameInput.WalkFace.EAST, this.input.getFaceFromWalkTouch(1200, 360));
		assertEquals(GameInput.WalkFace.NORTH, this.input.getFaceFromWalkTouch(640, 50));
		assertEquals(GameInput.WalkFace.SOUTH, this.input.getFaceFromWalkTouch(640, 700));

		// Two fingers, pointers 0 and 1, pressing north and east combine to NORTH_EAST.
		this.input.touchDown(640, 50, 0, 0);
		this.input.touchDown(1200, 360, 1, 0);
		GameInput.WalkFace diagonal = this.input.getCurrentWalkInput();
		assertEquals(GameInput.WalkFace.NORTH_EAST, diagonal);
		// getEntityFace alternates between the two directions on each call: the first and second
		// differ, and the third equals the first.
		EntityFace first = diagonal.getEntityFace();
		EntityFace second = diagonal.getEntityFace();
		assertNotEquals(first, second);
		assertTrue(first == EntityFace.NORTH || first == EntityFace.EAST);
		assertEquals(first, diagonal.getEntityFace());
		// the second finger alone still walks
		this.input.touchUp(640, 50, 0, 0);
		assertEquals(GameInput.WalkFace.EAST, this.input.getCurrentWalkInput());
	}

	@Test
	public void sprintIsFasterAndUsesTheSprintFrames() {
		// Speeds: 3.5 normal, 5 sprinting, 3 during a jump even while sprinting; the animation id
		// is 3 for sprint and 0 for normal.
		assertEquals(3.5f, this.player.getSpeed(), 0f);
		this.player.setState(EntityState.SPRINT);
		assertEquals(5f, this.player.getSpeed(), 0f);
		assertEquals(3, this.player.getAnimationID());
		this.player.doJump();
		assertEquals(3f, this.player.getSpeed(), 0f);
		this.player.setState(EntityState.NORMAL);
		assertEquals(0, this.player.getAnimationID());
	}
}
