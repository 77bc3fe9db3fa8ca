/*
 * Local player whose position steers the camera and whose walks are reported to the multiplayer
 * handler. When a step ends it reloads chunks if the player entered a new 40-tile chunk, then
 * chains the next step from the current input or stops.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.input.GameInput;
import de.ixteza.Poketherus.multiplayer.ClientHandle;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutChangeState;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutPlayerMove;
import de.ixteza.Poketherus.screens.GameScreen;

public class CameraPlayer extends Player {
	/**
	 * Starts at chunk 0,0; until updateLastChunk runs, a player placed in any other chunk triggers
	 * a chunk reload on its first finished step.
	 */
	private final Vector2 lastChunk = new Vector2();

	public CameraPlayer(int entityID, String name) {
		super(entityID, name);
	}

	public void setCameraPosition(Camera camera) {
		// While jumping, the camera follows the shadow sprite, so it stays on the ground track
		// instead of rising with the body.
		if (this.isInJump()) {
			camera.position.set(this.getShadowSprite().getX() + this.getShadowSprite().getWidth() / 2f, this.getShadowSprite().getY() + this.getHeight() / 2f, 0f);
		} else {
			camera.position.set(this.getX() + this.getWidth() / 2f, this.getY() + this.getHeight() / 2f, 0f);
		}
	}
	
	@Override
	public void onFinishedWalk(WalkSource source) {
		super.onFinishedWalk(source);

		if (this.getChunkX() != this.lastChunk.x || this.getChunkY() != this.lastChunk.y) {
			GameScreen.getGameScreen().updateChunks(true);
			this.updateLastChunk();
		}

		GameInput.WalkFace nextWalk = GameScreen.getGameScreen().getPlayerInput().getCurrentWalkInput();
		if (nextWalk == null || GameScreen.getGameScreen().getPlayerInput().isBlocked()) {
			// Only the sprint-to-normal notice is sent here; the local state is left as it is.
			if (this.getState() == EntityState.SPRINT) {
				if (PokemonGame.getGameInstance().getMultiplayerHandler() != null) {
					PokemonGame.getGameInstance().getMultiplayerHandler().sendPacket(new PacketOutChangeState(EntityState.NORMAL));
				}
			}
			this.setAnimation(0);
		} else {
			this.doStep(nextWalk.getEntityFace());
		}
	}
	
	public void updateLastChunk() {
		this.lastChunk.x = this.getChunkX();
		this.lastChunk.y = this.getChunkY();
	}
	
	@Override
	public void onStartWalk() {
		super.onStartWalk();
		ClientHandle handler = PokemonGame.getGameInstance().getMultiplayerHandler();
		if (handler != null) {
			// The state packet goes out before the move packet, so it precedes the move it applies
			// to.
			if (this.getState() == EntityState.SPRINT)
				handler.sendPacket(new PacketOutChangeState(EntityState.SPRINT));
			handler.sendPacket(new PacketOutPlayerMove(this));
		}
	}
}
