/*
 * Tile whose animation runs only where it has been started, one timer for each map position. play
 * starts or restarts a run at a position. getTextureRegion moves that run forward by the frame
 * time, and non-STAND runs are dropped once finished. Positions with no run show the static image.
 */
package de.ixteza.Poketherus.map.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ixteza.Poketherus.map.MapTileset;
import de.ixteza.Poketherus.map.TileAnimation;

import java.util.HashMap;
import java.util.Map;

public class WalkAnimatedTilesetTile extends TilesetTile {
	/**
	 * Maps a "x:y" key to the run active at that tile. A missing key means the static image is
	 * shown.
	 */
	private final Map<String, AnimatedCoord> playedAnimations = new HashMap<>();
	
	private final TextureRegion staticRegion;
	private final TileAnimation animation;
	private final TextureRegion[] animationRegions;
	
	/**
	 * State of one run: its frame sequence and the time elapsed in it.
	 */
	private class AnimatedCoord {
		public Animation<TextureRegion> playedAnimation = null;
		public float playedAnimationStepTime = 0;
	}
	
	public WalkAnimatedTilesetTile(MapTileset tileset, Texture staticTexture, TileAnimation animation, short tileId) {
		super(tileset, tileId);
		
		this.staticRegion = new TextureRegion(staticTexture);
		this.animation = animation;
		this.animationRegions = new TextureRegion(this.animation.getAnimationImage()).split(16, 16)[0];
	}
	
	/**
	 * A new run replaces any run already stored under the same key, so calling play again restarts
	 * it from frame zero.
	 */
	public void play(int tileX, int tileY) {
		AnimatedCoord coord = new AnimatedCoord();
		coord.playedAnimation = new Animation(this.animation.getAnimationDuration(), this.animationRegions);
		coord.playedAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		coord.playedAnimationStepTime = 0;
		
		this.playedAnimations.put(this.toString(tileX, tileY), coord);
	}
	
	public void stopAnimation(int tileX, int tileY) {
		this.playedAnimations.remove(this.toString(tileX, tileY));
	}

	@Override
	public TextureRegion getTextureRegion(int tileX, int tileY) {
		AnimatedCoord animation = this.playedAnimations.get(this.toString(tileX, tileY));
		TextureRegion region;
		
		// The frame comes from the current time, then the time moves forward, so the first call
		// shows frame zero.
		if (animation != null) {
			region = animation.playedAnimation.getKeyFrame(animation.playedAnimationStepTime);
			animation.playedAnimationStepTime += Gdx.graphics.getDeltaTime();
			
			// STAND animations stay on their last frame instead of being removed
			if (this.animation.getAnimationType() != TileAnimation.TileAnimationType.STAND) {
				// The finished check uses the advanced time, so the last frame returned before
				// removal is the last one shown.
				if (animation.playedAnimation.isAnimationFinished(animation.playedAnimationStepTime)) {
					this.stopAnimation(tileX, tileY);
				}
			}
		} else {
			region = this.staticRegion;
		}
		
		return region;
	}
	
	public TileAnimation getAnimation() {
		return this.animation;
	}
	
	/**
	 * Returns false for a STAND run that has finished, even though its entry is still kept and its
	 * last frame is still drawn.
	 */
	public boolean isPlaying(int tileX, int tileY) {
		AnimatedCoord animation = this.playedAnimations.get(this.toString(tileX, tileY));
		
		return animation != null && !animation.playedAnimation.isAnimationFinished(animation.playedAnimationStepTime);
	}
	
	// Key of a tile position in playedAnimations
	private String toString(int tileX, int tileY) {
		// For example, tile (3, 7) gives the key "3:7".
		return String.format("%d:%d", tileX, tileY);
	}

}
