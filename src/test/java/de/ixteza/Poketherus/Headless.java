/*
 * Boots the game in the test's own process with no window. startGame puts into the Gdx statics a
 * mocked Application, Graphics and GL20, the headless file access, and a MockInput that remembers
 * its processor, then creates a PokemonGame. Runnables posted through Gdx.app.postRunnable are
 * queued, and render runs them at the start of each frame before game.render, so work handed over
 * from other threads lands on the test thread in frame order. renderUntil polls a condition
 * between frames, and the touch helpers turn an actor's centre into the coordinates that the input
 * processor or stage expects. All of this state is static, so startGame must run before any other
 * helper, and each call reassigns the Gdx fields.
 */
package de.ixteza.Poketherus;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.screens.OldMainMenuScreen;
import de.ixteza.Poketherus.screens.util.MainMenuButton;

import java.nio.IntBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

/** Runs the game as the desktop start does, on the headless files with a mocked GL, 1280x720 and 20 frames a second */
public final class Headless {
	/**
	 * Fixed delta returned by the mocked getDeltaTime, one twentieth of a second, so 20 render
	 * calls advance one second of game time; the two-second splash needs about 40 frames.
	 */
	public static final float FRAME = 0.05f;
	/**
	 * postRunnable may be called from network threads while the test thread drains the queue,
	 * hence a concurrent queue; only render takes items out.
	 */
	private static final Queue<Runnable> runnables = new ConcurrentLinkedQueue<>();

	public static PokemonGame startGame() throws Exception {
		GdxNativesLoader.load();
		Application app = mock(Application.class);
		// Log calls and both error overloads print to stdout through log, so the game's messages
		// show in the test output; the three-argument error appends the throwable's string form.
		doAnswer(i -> log(i.getArgument(0), i.getArgument(1))).when(app).log(anyString(), anyString());
		doAnswer(i -> log(i.getArgument(0), i.getArgument(1))).when(app).error(anyString(), anyString());
		doAnswer(i -> log(i.getArgument(0), i.getArgument(1) + ": " + i.getArgument(2))).when(app).error(anyString(), anyString(), any());
		// postRunnable queues instead of running, so posted work runs on the next render call, on
		// the thread that calls render.
		doAnswer(i -> runnables.add(i.getArgument(0))).when(app).postRunnable(any());
		when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
		Gdx.app = app;
		Gdx.files = new HeadlessFiles();
		// The processor is stored so that tests can read the game's current Stage or GameInput
		// back and send touches to it directly.
		Gdx.input = new MockInput() {
			private InputProcessor processor;
			@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
			@Override public InputProcessor getInputProcessor() { return this.processor; }
		};
		Graphics graphics = mock(Graphics.class);
		// touchMenuButton's y flip and the touch directions in WorldTest rely on this 1280x720
		// size.
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.getWidth()).thenReturn(1280);
		when(graphics.getHeight()).thenReturn(720);
		Gdx.graphics = graphics;
		GL20 gl = mock(GL20.class);
		// shaders compile and link
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		// a new start of the program numbers its menu buttons from 0
		java.lang.reflect.Field latestID = MainMenuButton.class.getDeclaredField("latestID");
		latestID.setAccessible(true);
		// The target is null because the field is static.
		latestID.setInt(null, 0);

		PokemonGame game = new PokemonGame();
		// create installs the first screen, and StartTest expects a SplashScreen right after it.
		game.create();
		return game;
	}

	/**
	 * Returns null so that it can serve as the Answer for void methods such as log and error.
	 */
	private static Object log(Object tag, Object message) {
		System.out.println("[" + tag + "] " + message);
		return null;
	}

	/**
	 * The poll loop runs until the queue is empty, so runnables posted by other runnables during
	 * the drain also run before this frame's render.
	 */
	public static void render(PokemonGame game, int frames) {
		for (int i = 0; i < frames; i++) {
			for (Runnable runnable; (runnable = runnables.poll()) != null;)
				runnable.run();
			game.render();
		}
	}

	/** Render frames, also letting the network ticks run, until the condition holds */
	public static void renderUntil(PokemonGame game, BooleanSupplier condition) throws InterruptedException {
		// Wall-clock limit of ten seconds; fail throws an AssertionError, which ends the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("Timed out");
			render(game, 1);
			// The 10 ms sleep lets network threads deliver between frames, while game time still
			// advances by only FRAME per iteration, however long the wait.
			Thread.sleep(10);
		}
	}

	public static OldMainMenuScreen toMainMenu(PokemonGame game) throws InterruptedException {
		renderUntil(game, () -> game.getScreen() instanceof OldMainMenuScreen);
		return (OldMainMenuScreen) game.getScreen();
	}

	/** A touch on the menu's button, in screen coordinates (y down) */
	public static void touchMenuButton(OldMainMenuScreen menu, int index) {
		MainMenuButton button = menu.buttons.get(index);
		int x = (int) (button.getX() + button.getWidth() / 2);
		// The button's y grows upward and touch input's y grows downward, so it is flipped against
		// the height of 720; a button centred at y 500 is touched at 720 - 1 - 500 = 219.
		int y = 720 - 1 - (int) (button.getY() + button.getHeight() / 2);
		// Only touchDown is sent, and callers check the new screen right after, so the menu is
		// expected to act on touchDown alone.
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
	}

	/** A touch on the middle of a stage's actor */
	public static void touch(Stage stage, Actor actor) {
		// The actor's centre goes from local to stage coordinates, then to the y-down screen
		// coordinates that stage.touchDown takes.
		Vector2 center = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) center.x, (int) center.y, 0, 0);
		// A release follows the press so that click listeners, which need both, fire.
		stage.touchUp((int) center.x, (int) center.y, 0, 0);
	}

	public static GameScreen startSingleplayer(PokemonGame game) throws InterruptedException {
		// Button 0 starts singleplayer; the cast relies on the screen switching during the touch
		// itself, with no frame in between.
		touchMenuButton(toMainMenu(game), 0);
		return (GameScreen) game.getScreen();
	}

	/** Render until the walk or jump that the player is in has ended */
	public static void finishWalk(PokemonGame game, GameScreen screen) throws InterruptedException {
		// One frame first so that a walk just requested by keyDown has begun; otherwise
		// canStartWalk could already be true before the walk starts.
		render(game, 1);
		renderUntil(game, () -> screen.getPlayer().canStartWalk());
	}
}
