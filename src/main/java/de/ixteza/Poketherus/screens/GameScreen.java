/*
 * Runs the main game view as a libGDX Screen. It keeps the active World and a cached main world,
 * and switches between them by loading compressed map files. Each frame it draws the lower map
 * layers, then entities, the player and particles, then the upper layers and a debug overlay.
 * Around the player it loads and unloads chunks of the main world, either inline or on a
 * background thread. show() builds the camera, renderers and TweenManager that render, resize and
 * the fade methods use, and it reads currentWorld, so a world must be selected before show() runs.
 */
package de.ixteza.Poketherus.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.entity.CameraPlayer;
import de.ixteza.Poketherus.entity.Entity;
import de.ixteza.Poketherus.gui.DebugRenderer;
import de.ixteza.Poketherus.input.GameInput;
import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.map.MapTerrainMainWorld;
import de.ixteza.Poketherus.map.renderer.PkMapRenderer;
import de.ixteza.Poketherus.map.renderer.particle.ParticleRenderer;
import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.saveformat.TagManager;
import de.ixteza.Poketherus.tween.SpriteAccessor;
import de.ixteza.Poketherus.tween.SpriteBatchAccessor;
import de.ixteza.Poketherus.util.MathHelper;
import de.ixteza.Poketherus.world.World;

import java.util.List;

public class GameScreen implements Screen {
	/**
	 * Holds the running background chunk loader; the thread sets it back to null when it finishes.
	 */
	private Thread chunkLoaderThread = null;
	private final CameraPlayer player;
	private World currentWorld, mainWorld;
	private PkMapRenderer renderer;
	private ParticleRenderer particleRenderer;
	private GameInput playerInput;
	private TweenManager tweenManager;
	private OrthographicCamera camera;
	private DebugRenderer debugRenderer;
	
	public GameScreen(CameraPlayer player) {
		this.player = player;
	}
	
	/**
	 * Casts the game's current screen, so this only works while a GameScreen is the active screen.
	 */
	public static GameScreen getGameScreen() {
		return (GameScreen) PokemonGame.getGameInstance().getScreen();
	}
	
	public World getCurrentWorld() {
		return this.currentWorld;
	}
	
	/**
	 * Failures are logged and never thrown: a missing file or a read error both return null.
	 */
	public MapTerrain loadMap(String name) {
		FileHandle handle = Gdx.files.internal("maps/" + name + ".pkmap");
		if (!handle.exists()) {
			Gdx.app.error("MapLoader", "Unknown map: " + name);
			return null;
		}
		try {
			TagCompound compound = TagManager.readCompressed(handle.read());
			MapTerrain map = new MapTerrain();
			map.setName(name);
			map.loadFromCompound(compound);
			Gdx.app.log("MapLoader", "Loaded map " + name + "!");
			return map;
		} catch (Exception e) {
			Gdx.app.error("MapLoader", "Can't load map " + name, e);
			return null;
		}
	}
	
	/**
	 * Loads the main world only once and keeps it for later switches; a load failure ends the
	 * application.
	 */
	public void loadMainWorld() {
		if (this.mainWorld == null) {
			try {
				TagCompound compound = TagManager.readFromInternalFile("maps/Hauptwelt/Hauptwelt.pkmap");
				MapTerrainMainWorld map = new MapTerrainMainWorld();
				map.loadFromCompound(compound);
				this.mainWorld = new World(map);
			} catch (Exception e) {
				Gdx.app.error("MapLoader", "Can't load main world!", e);
				Gdx.app.exit();
			}
		}
	}
	
	/**
	 * Returns true without doing anything if the named world is already current; returns false
	 * only when a non-main map cannot be loaded. Switching to "Hauptwelt" reuses mainWorld, so
	 * loadMainWorld should have run first.
	 */
	public boolean switchToWorld(String name) {
		if (this.currentWorld == null || !this.currentWorld.getName().equals(name)) {
			if (this.currentWorld != null) this.currentWorld.removeAllEntities();
			if (name.equals("Hauptwelt")) {
				if (this.currentWorld != null) {
					// The main world's terrain is kept for reuse, so only a separate map's terrain
					// is disposed.
					if (this.currentWorld != this.mainWorld) this.currentWorld.getTerrain().dispose();
				}
				this.currentWorld = this.mainWorld;
				// The renderer is null until show() runs, so a switch made before that only sets
				// currentWorld.
				if (this.renderer != null) this.renderer.setMap(this.currentWorld.getTerrain());
			} else {
				MapTerrain newMap = this.loadMap(name);
				if (newMap == null) return false;
				// The old map is disposed only after the new one has loaded, so a failed load
				// leaves the old terrain intact.
				if (this.currentWorld != null && this.currentWorld != this.mainWorld) this.currentWorld.getTerrain().dispose();
				this.currentWorld = new World(newMap);
				if (this.renderer != null) this.renderer.setMap(this.currentWorld.getTerrain());
			}
		}
		return true;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens advance before drawing, so fade values take effect in the same frame.
		this.tweenManager.update(delta);
		this.player.setCameraPosition(this.camera);
		this.camera.update();
		this.renderer.setView(this.camera);
		this.renderer.render(new int[] { 0, 1, 2 });
		this.renderer.getSpriteBatch().begin();
		// The player is skipped here and drawn after the other entities, so it always appears on
		// top of them.
		for (Entity entity : this.currentWorld.getEntities()) {
			if (entity == this.player) continue;
			entity.draw(this.renderer.getSpriteBatch());
		}
		this.player.draw(this.renderer.getSpriteBatch());
		this.particleRenderer.renderParticles(this.renderer.getSpriteBatch());
		this.renderer.getSpriteBatch().end();
		// Layers 3 to 6 are drawn after the sprites, so they cover entities and particles.
		this.renderer.render(new int[] { 3, 4, 5, 6 });
		this.debugRenderer.draw(this.renderer.getSpriteBatch());
	}
	
	@Override
	public void resize(int width, int height) {
		// Divides the window by a pixel multiplier and caps the result while keeping the aspect
		// ratio. For example, desktop 1920x1080 gives 590.77x332.31; the width cap makes it 393.85
		// wide and 393.85*(332.31/590.77)=221.54 high. On Android, 1920x1080 gives 480x270, which
		// is capped to 320x180.
		float multiplyer = 3.25f, maxX, maxY;
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			multiplyer = 4.0f;
			maxX = 320f;
			maxY = 180f;
		} else {
			maxX = 393.85f;
			maxY = 221.54f;
		}
		float scaleX = width / multiplyer;
		float scaleY = height / multiplyer;
		if (scaleX > maxX) {
			scaleY = maxX * (scaleY / scaleX);
			scaleX = maxX;
		}
		if (scaleY > maxY) {
			scaleX = maxY * (scaleX / scaleY);
			scaleY = maxY;
		}
		this.camera.viewportWidth = scaleX;
		this.camera.viewportHeight = scaleY;
	}
	
	/**
	 * Acts only while the main world is current. With thread=true it interrupts any previous
	 * loader and runs the inline version (thread=false) on a new named thread.
	 */
	public void updateChunks(boolean thread) {
		if (this.currentWorld != this.mainWorld) return;
		if (thread) {
			if (this.chunkLoaderThread != null) this.chunkLoaderThread.interrupt();
			this.chunkLoaderThread = new Thread(new Runnable() {
				@Override
				public void run() {
					GameScreen.this.updateChunks(false);
					GameScreen.this.chunkLoaderThread = null;
				}
			});
			this.chunkLoaderThread.setName("AsyncChunkLoader");
			this.chunkLoaderThread.start();
			return;
		}
		// The player's chunk and its eight neighbours, a 3x3 block.
		int[][] offsets = new int[][] {
			{ 0, 0 },
			{ 0, 1 }, { 0, -1 },
			{ 1, 0 }, { 1, 1 }, { 1, -1 },
			{ -1, 0 }, { -1, 1 }, { -1,-1 }
		};
		MapTerrainMainWorld terrain = (MapTerrainMainWorld) this.mainWorld.getTerrain();
		int centerX = this.player.getChunkX();
		int centerY = this.player.getChunkY();
		for (int[] offset : offsets) {
			int loadX = centerX + offset[0];
			int loadY = centerY + offset[1];
			terrain.loadPart(loadX, loadY);
		}
		List<MapTerrainMainWorld.MapPart> parts = terrain.getLoadedParts();
		// Unloads every loaded part whose MathHelper.diff from the player's chunk is above 1 on
		// either axis.
		for (MapTerrainMainWorld.MapPart p : parts) {
			if (MathHelper.diff(centerX, p.x) > 1 || MathHelper.diff(centerY, p.y) > 1) {
				terrain.unloadPart(p.x, p.y);
			}
		}
		Gdx.app.log("ChunkLoader", "Updated chunks!");
	}
	
	@Override
	public void show() {
		// The starting 320x180 viewport is replaced on the next resize() call.
		this.camera = new OrthographicCamera(320f, 180f);
		this.renderer = new PkMapRenderer(this.currentWorld.getTerrain());
		this.particleRenderer = new ParticleRenderer();
		this.debugRenderer = new DebugRenderer(this);
		this.tweenManager = new TweenManager();
		// The accessors must be registered before any Tween targets a Sprite or SpriteBatch.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(SpriteBatch.class, new SpriteBatchAccessor());
		// Records the player's chunk before the player is spawned and before chunks are loaded
		// around that chunk.
		this.player.updateLastChunk();
		this.currentWorld.spawnEntity(this.player);
		this.updateChunks(false);
		this.playerInput = new GameInput(this);
		Gdx.input.setInputProcessor(this.playerInput);
		Gdx.app.log("Main", "Finished start!");
	}
	
	public CameraPlayer getPlayer() {return this.player;}
	public ParticleRenderer getParticleRenderer() {return this.particleRenderer;}
	public PkMapRenderer getMapRenderer() {return this.renderer;}
	public GameInput getPlayerInput() {return this.playerInput;}
	public DebugRenderer getDebugRenderer() {return this.debugRenderer;}

	@Override
	public void hide() {
		// Hiding releases every resource, so this screen cannot be shown again afterwards.
		this.dispose();
	}
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(null);
		this.player.dispose();
		this.renderer.dispose();
		this.particleRenderer.dispose();
		this.debugRenderer.dispose();
		this.currentWorld.getTileset().dispose();
		// When the current world is the main world, its tileset is disposed only once, by the line
		// above.
		if (this.currentWorld != this.mainWorld) this.mainWorld.getTileset().dispose();
		this.tweenManager.killAll();
	}
	
	/**
	 * Sets tween type 0 of the sprite batch to 1, then tweens it to 0 over time seconds; fadedOut
	 * runs when that tween completes and may be null.
	 */
	public void fadeOut(float time, final Runnable fadedOut) {
		Batch b = this.getMapRenderer().getSpriteBatch();
		Tween.set(b, 0).target(1f).start(this.tweenManager);
		Tween.to(b, 0, time).target(0f).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (fadedOut != null) fadedOut.run();
			}
		}).start(this.tweenManager);
	}
	
	/**
	 * The reverse of fadeOut: sets type 0 to 0, then tweens it to 1, and runs fadedIn on
	 * completion.
	 */
	public void fadeIn(float time, final Runnable fadedIn) {
		Batch b = this.getMapRenderer().getSpriteBatch();
		Tween.set(b, 0).target(0f).start(this.tweenManager);
		Tween.to(b, 0, time).target(1f).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (fadedIn != null) fadedIn.run();
			}
		}).start(this.tweenManager);
	}
	
	/**
	 * Does nothing if no entity has this ID in the current world; otherwise tweens the entity's
	 * type 0 value from 1 to 0.
	 */
	public void fadeEntityOut(int entityID, float time) {
		Entity entity = this.currentWorld.getEntity(entityID);
		if (entity != null) {
			Tween.set(entity, 0).target(1f).start(this.tweenManager);
			Tween.to(entity, 0, time).target(0f).start(this.tweenManager);
		}
	}
	
	public void fadeEntityIn(int entityID, float time) {
		Entity entity = this.currentWorld.getEntity(entityID);
		if (entity != null) {
			Tween.set(entity, 0).target(0f).start(this.tweenManager);
			Tween.to(entity, 0, time).target(1f).start(this.tweenManager);
		}
	}

}
