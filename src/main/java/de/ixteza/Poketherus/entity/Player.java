/*
 * Adds a two-tile ledge jump to normal entity walking for the player. doStep tries the base step
 * first and starts a jump only when that fails and the next tile's walk data faces the same way.
 * doJump saves the start position and creates a shadow sprite. draw then advances the jump once
 * per frame through handleJump. jumpState is -1 when idle, otherwise the pixels travelled, and it
 * gates canStartWalk and getSpeed.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.map.MapWalkData;
import de.ixteza.Poketherus.resources.TextureManager;
import de.ixteza.Poketherus.screens.GameScreen;
import de.ixteza.Poketherus.world.World;

public class Player extends Entity {
	private Sprite jumpShadowSprite;
	/**
	 * -1 means no jump is running; during a jump it counts pixels travelled, from 0 up to 32.
	 */
	private float jumpState = -1f;
	private final Vector2 jumpFrom = new Vector2(0f, 0f);
	private String name;
	
	public Player(int entityID, String name) {
		super(entityID, TextureManager.PLAYER_MOVE_ANIMATIONS);
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public void draw(Batch batch) {
		// The shadow is drawn before the player so it appears underneath.
		if (this.jumpState != -1f && this.jumpShadowSprite != null) {
			this.jumpShadowSprite.draw(batch);
		}
		super.draw(batch);
		this.handleJump(Gdx.graphics.getDeltaTime());
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Disposing mid-jump puts the player back at the jump start, so it is not left between
		// tiles.
		if (this.jumpState != -1f) {
			this.jumpState = -1f;
			this.stopTilesetAnimation(this.getTileX(), this.getTileY());
			this.setPosition(this.jumpFrom.x, this.jumpFrom.y);
		}
		this.stopTilesetAnimation(this.getTileX(), this.getTileY());
	}
	
	private void handleJump(float deltaTime) {
		if (!this.isInJump()) return;
		
		// At speed 3 and a delta of 1/60 s, this is 16*3/60*1.01, about 0.81 px per frame, so a 32
		// px jump takes about 40 frames.
		float changeX = this.getFaceDirection().getVectorX() * 16 * deltaTime * this.getSpeed() * 1.01f;
		float changeY = this.getFaceDirection().getVectorY() * 16 * deltaTime * this.getSpeed() * 1.01f;
		float newJumpState = this.jumpState;
		
		// For a face along one axis, progress grows by the absolute size of the non-zero
		// component.
		if (changeX == 0) {
			newJumpState += Math.abs(changeY);
		} else if (changeY == 0) {
			newJumpState += Math.abs(changeX);
		}
		
		this.jumpShadowSprite.setX(this.jumpShadowSprite.getX() + changeX);
		this.jumpShadowSprite.setY(this.jumpShadowSprite.getY() + changeY);
		
		// Height above the shadow rises 1.5 px per pixel travelled: at state 8 it is 12 px, and at
		// 16 it peaks at 24 px.
		if (newJumpState < 16) { //First jump animation
			this.setAnimation(2);
			this.setX(this.jumpShadowSprite.getX());
			this.setY(this.jumpShadowSprite.getY() + newJumpState * 1.5f);
		} else if (newJumpState < 32) { //Second jump animation
			this.setAnimation(1);
			this.setX(this.jumpShadowSprite.getX());
			// Height falls back at the same rate: at state 24 it is 24 - 8*1.5 = 12 px, and at 32
			// it is 0.
			this.setY(this.jumpShadowSprite.getY() + 24 - (newJumpState - 16) * 1.5f);
		} else { //Finished jump
			// Landing snaps to exactly 32 px from the start, which removes any drift from
			// frame-sized steps.
			this.setX(this.jumpFrom.x + this.getFaceDirection().getVectorX() * 32);
			this.setY(this.jumpFrom.y + this.getFaceDirection().getVectorY() * 32);
			this.jumpState = -1f;
			this.jumpFrom.setZero();
			this.setAnimation(0);
			
			this.jumpShadowSprite = null;
			this.playTilesetAnimation(this.getTileX(), this.getTileY(), false);
			GameScreen.getGameScreen().getParticleRenderer().displayParticle(this.getX(), this.getY(), 0.14f, "dust");
			this.onFinishedWalk(WalkSource.JUMP);
			return;
		}
		this.jumpState = newJumpState;
	}
	
	@Override
	public boolean doStep(EntityFace face) {
		boolean handled = true;
		// A jump is only tried when the base step refuses and a new walk may start.
		if (!super.doStep(face)) { //Super can't do step...
			if (!this.canStartWalk()) { //Can not start walk/jump
				handled = false;
			} else {
				this.setFaceDirection(face);
				int tileX = this.getTileX() + face.getVectorX();
				int tileY = this.getTileY() + face.getVectorY();
				
				World world = GameScreen.getGameScreen().getCurrentWorld();
				MapWalkData.WalkDataType walkData = world.getWalkdataAt(tileX, tileY);
				// The tile ahead is a ledge for this direction only if its attached face matches
				// the step direction.
				if (walkData.getAttachedFace() == face) {
					this.doJump();
				} else {
					handled = false;
				}
			}
		}
		return handled;
	}
	
	public boolean doJump() {
		boolean started;
		if (!this.canStartWalk()) {
			started = false;
		} else {
			//Render shadow
			this.jumpShadowSprite = new Sprite(TextureManager.JUMP_SHADOW, TextureManager.JUMP_SHADOW.getWidth(), TextureManager.JUMP_SHADOW.getHeight());
			this.jumpShadowSprite.setPosition(this.getX(), this.getY());
			this.stopTilesetAnimation(this.getTileX(), this.getTileY());
			// The start point is kept for computing the landing and for restoring the position in
			// dispose.
			this.jumpFrom.set(this.getX(), this.getY());
			this.jumpState = 0;
			this.onStartWalk();
			started = true;
		}
		return started;
	}
	
	@Override
	public boolean canMoveTo(int newX, int newY) {
		boolean walkable = false;
		World world = GameScreen.getGameScreen().getCurrentWorld();
		
		MapWalkData.WalkDataType oldWalkData = world.getWalkdataAt(this.getTileX(), this.getTileY());
		MapWalkData.WalkDataType newWalkData = world.getWalkdataAt(newX, newY);
		// NONE and Layer0 can always be entered. Layer1 to Layer4 can be entered only from the
		// same layer or from Layer0 or NONE, so a move from Layer2 to Layer1 is refused.
		switch (newWalkData) {
		case NONE:
		case Layer0:
			walkable = true;
			break;
		case Layer1:
		case Layer2:
		case Layer3:
		case Layer4:
			if (oldWalkData == newWalkData || oldWalkData == MapWalkData.WalkDataType.Layer0 || oldWalkData == MapWalkData.WalkDataType.NONE) walkable = true;
			break;
		}
		
		return walkable;
	}
	
	@Override
	public boolean canStartWalk() {
		return super.canStartWalk() && !this.isInJump();
	}
	
	public Sprite getShadowSprite() {
		return this.jumpShadowSprite;
	}
	
	public boolean isInJump() {
		return this.jumpState != -1;
	}
	
	@Override
	public float getSpeed() {
		// While jumping, the speed is fixed at 3 whatever the base speed is.
		return this.isInJump() ? 3f : super.getSpeed();
	}
	
	@Override
	public void onFinishedWalk(WalkSource source) {
		super.onFinishedWalk(source);
	}
}
