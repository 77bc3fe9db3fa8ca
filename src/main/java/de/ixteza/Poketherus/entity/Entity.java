/*
 * Animated 16x24 sprite that moves one 16-pixel tile per step. doStep starts a step when the
 * entity is idle, each draw call advances it, and finishWalk snaps it onto the target tile and
 * fires the onFinishedWalk hook, which subclasses use to chain the next step. Tile animations and
 * particles play on the tile being entered, and standing animations stop on the tile being left.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.PokemonGame;
import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.map.TileAnimation;
import de.ixteza.Poketherus.map.renderer.WalkAnimatedTilesetTile;
import de.ixteza.Poketherus.map.renderer.particle.ParticleRenderer;
import de.ixteza.Poketherus.multiplayer.packets.out.PacketOutChangeFace;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.util.Location;

public class Entity extends Sprite implements Disposable {
	private EntityFace face = EntityFace.SOUTH;
	private EntityState state = EntityState.NORMAL;
	/**
	 * Pixels covered in the current step, from 0 up to 16, or -1 while idle.
	 */
	private float walkState = -1f;
	private final Vector2 goFrom = new Vector2();
	private final Animation<TextureRegion>[] moveAnimations;
	private int currentMoveAnimation = 0;
	/**
	 * Alternates between frames 1 and 2 so successive steps use different walking frames.
	 */
	private int nextMoveAnimation = 1;
	private boolean checkedTileAnimations = false;
	private int entityID;
	
	public Entity(int entityID, Animation<TextureRegion>[] animations) {
		super(animations[0].getKeyFrame(0), 0, 0, 16, 24);
		this.entityID = entityID;
		moveAnimations = animations;
	}
	
	public int getEntityID() {
		return this.entityID;
	}
	
	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}
	
	public EntityState getState() {
		return this.state;
	}
	
	public void setState(EntityState state) {
		if (this.state == state) return;
		this.state = state;
		this.setAnimation(state.getAnimationOrdinal());
	}
	
	@Override
	public void draw(Batch batch) {
		// Movement advances only while the entity is drawn, by the frame's delta time.
		this.handleWalk(Gdx.graphics.getDeltaTime());
		super.draw(batch);
	}
	
	private void handleWalk(float deltaTime) {
		if (this.walkState == -1f || this.canStartWalk()) return;
		
		// Speed is in tiles per second: 3.5 normally and 5 while sprinting. At 60 fps and speed
		// 3.5, each frame moves about 16 * 0.0167 * 3.5 ≈ 0.93 pixels, so a step takes about 0.29
		// seconds.
		float changeX = this.face.getVectorX() * 16 * deltaTime * this.getSpeed();
		float changeY = this.face.getVectorY() * 16 * deltaTime * this.getSpeed();
		float newWalkState = this.walkState;
		
		if (changeX == 0) {
			newWalkState += Math.abs(changeY);
		} else if (changeY == 0) {
			newWalkState += Math.abs(changeX);
		}
		
		if (newWalkState >= 16) {
			this.finishWalk();
			return;
		}
		// Past the halfway point, the destination tile's animation is played once per step.
		if (!this.checkedTileAnimations && newWalkState > 8) {
			this.playTilesetAnimation((int) (this.goFrom.x / 16f + this.face.getVectorX()), (int) (this.goFrom.y / 16f + this.face.getVectorY()), true);
			this.checkedTileAnimations = true;
		}
		this.walkState = newWalkState;
		this.setX(this.getX() + changeX);
		this.setY(this.getY() + changeY);
		
		// Integer division by 2 makes this true from 8 pixels on, so the second half of a step
		// shows the walking frame offset by the state's base frame, e.g. 2 + 3 = 5 while
		// sprinting.
		if ((int)(this.walkState / 2f) >= 4) this.setAnimation(this.nextMoveAnimation + this.state.getAnimationOrdinal());
	}
	
	public void finishWalk() {
		if (this.walkState == -1f) return;
		// Snapping to the start plus exactly 16 pixels removes any float overshoot from the last
		// frame.
		this.setX(this.goFrom.x + this.face.getVectorX() * 16);
		this.setY(this.goFrom.y + this.face.getVectorY() * 16);
		this.walkState = -1;
		this.setAnimation(this.state.getAnimationOrdinal());

		//Set next move animation
		this.nextMoveAnimation = Math.abs(this.nextMoveAnimation - 3);
		this.checkedTileAnimations = false;
		
		// walkState is already reset, so a hook that calls doStep can start the next step at once.
		this.onFinishedWalk(WalkSource.WALK);
	}

	public boolean doStep(EntityFace face) {
		boolean started = false;
		if (this.canStartWalk()) {
			boolean hasChangedFace = this.face != face;
			// The face is turned even when the target tile is blocked, letting the entity turn in
			// place.
			this.setFaceDirection(face);
			int tileX = this.getTileX() + this.face.getVectorX();
			int tileY = this.getTileY() + this.face.getVectorY();
			if (this.canMoveTo(tileX, tileY)) {
				this.setAnimation(this.state.getAnimationOrdinal());
				
				this.stopTilesetAnimation(this.getTileX(), this.getTileY());
				this.goFrom.set(this.getX(), this.getY());
				this.walkState = 0;
				this.onStartWalk();
				started = true;
			} else  if (hasChangedFace) {
				// Only the local camera player reports a turn in place; a successful step is
				// reported through onStartWalk instead.
				if (this instanceof CameraPlayer && PokemonGame.getGameInstance().getMultiplayerHandler() != null)
					PokemonGame.getGameInstance().getMultiplayerHandler().sendPacket(new PacketOutChangeFace(face));
			}
		}
		return started;
	}
	
	public void cancelWalk() {
		this.cancelWalk(true);
	}
	
	public void cancelWalk(boolean fixPosition) {
		if (this.walkState == -1f) return;
		// With fixPosition false, the entity stays where it stopped mid-step instead of going back
		// to the start tile.
		if (fixPosition) this.setPosition(this.goFrom.x, this.goFrom.y);
		this.walkState = -1f;
		this.setAnimation(0);
		this.checkedTileAnimations = false;
	}

	public boolean canStartWalk() {
		return this.walkState == -1f;
	}
	
	public int getAnimationID() {
		return this.currentMoveAnimation;
	}

	public void setAnimation(int id) {
		if (this.currentMoveAnimation != id) {
			this.currentMoveAnimation = id;
			// Frames are indexed by face ordinal, and the id is passed as the state time of
			// getKeyFrame; the region is replaced only when the id changes.
			this.setRegion(this.moveAnimations[this.face.ordinal()].getKeyFrame(id));
		}
	}
	
	public EntityFace getFaceDirection() {
		return this.face;
	}
	
	public void setFaceDirection(EntityFace face) {
		this.face = face;
		// The region is always refreshed here, because the same frame id must be redrawn for the
		// new face.
		this.setRegion(this.moveAnimations[this.face.ordinal()].getKeyFrame(this.currentMoveAnimation));
	}
	
	public void playTilesetAnimation(int tileX, int tileY, boolean renderParticles) {
		MapTerrain map = GameScreen.getGameScreen().getCurrentWorld().getTerrain();
		
		for (int layer = map.getLayersNum() - 1; layer >= 0; layer--) {
			short tileId = map.getTileAt(tileX, tileY, layer);
			// 0 marks an empty layer cell; stored ids are one higher than tileset indices.
			if (tileId == 0) continue;
			tileId--;
			
			TileAnimation tileAnimation = map.getTileset().getTileAnimation(tileId);
			if (tileAnimation == null) continue;
			
			if (tileAnimation.getAnimationType() != null && tileAnimation.getAnimationType() != TileAnimation.TileAnimationType.NORMAL) {
				((WalkAnimatedTilesetTile) map.getTileset().getRenderTile(tileId)).play(tileX, tileY);
			}
			
			if (!tileAnimation.getParticleName().isEmpty()) {
				ParticleRenderer particleRenderer = GameScreen.getGameScreen().getParticleRenderer();
				particleRenderer.displayParticle(tileX * 16, tileY * 16, tileAnimation.getParticleDuration(), tileAnimation.getParticleName());
			}
		}
	}
	
	public void stopTilesetAnimation(int tileX, int tileY) {
		MapTerrain map = GameScreen.getGameScreen().getCurrentWorld().getTerrain();
		
		for (int layer = map.getLayersNum() - 1; layer >= 0; layer--) {
			short tileId = map.getTileAt(tileX, tileY, layer);
			if (tileId == 0) continue;
			tileId--;
			
			TileAnimation tileAnimation = map.getTileset().getTileAnimation(tileId);
			// Only STAND-type tile animations are stopped when leaving a tile.
			if (tileAnimation == null || tileAnimation.getAnimationType() != TileAnimation.TileAnimationType.STAND) continue;
			((WalkAnimatedTilesetTile) map.getTileset().getRenderTile(tileId)).stopAnimation(tileX, tileY);
		}
	}
	
	public int getTileX() {
		// Casting truncates toward zero, so x = -8 gives tile 0 rather than -1.
		return (int) (this.getX() / 16f);
	}
	
	public int getTileY() {
		return (int) (this.getY() / 16f);
	}
	
	public int getChunkX() {
		// Chunks are 40 tiles wide, e.g. tile 85 lies in chunk 2.
		return this.getTileX() / 40;
	}
	
	public int getChunkY() {
		return this.getTileY() / 40;
	}
	
	public float getWalkState() {
		return this.walkState;
	}
	
	public Animation<TextureRegion>[] getMoveAnimations() {
		return this.moveAnimations;
	}

	public Location getLocation() {
		return new Location("", this.getTileX(), this.getTileY());
	}
	
	public void dispose() {
		// A step in progress is abandoned and the entity moved back, stopping standing animations
		// on both the tile it was over and its start tile.
		if (this.walkState != -1f) {
			this.walkState = -1;
			this.stopTilesetAnimation(this.getTileX(), this.getTileY());
			this.setPosition(this.goFrom.x, this.goFrom.y);
		}
		this.stopTilesetAnimation(this.getTileX(), this.getTileY());
	}
	
	public float getSpeed() {
		float speed = 3.5f;
		switch (this.state) {
		case SPRINT:
			speed = 5;
			break;
		}
		return speed;
	}
	
	public boolean canMoveTo(int newX, int newY) {
		return true;
	}
	
	public void onFinishedWalk(WalkSource source) {}
	
	public void onStartWalk() {}
	
	public static enum WalkSource {
		WALK, JUMP;
	}
	
}
