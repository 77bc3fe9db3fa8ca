/*
 * Tile that plays a frame strip over and over with a pause between runs. During the pause it shows
 * a static image. One timer is kept per tile object, so every map position using it shows the same
 * frame. Each getTextureRegion call moves that timer forward by the last frame time.
 */
package de.ixteza.Poketherus.map.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.ixteza.Poketherus.map.MapTileset;
import de.ixteza.Poketherus.map.TileAnimation;

public class AnimatedTilesetTile extends TilesetTile {
	private float animationDelay = 0;
	private float animationStepTime = 0;
	private TextureRegion staticRegion;
	
	private final TileAnimation animation;
	private final TextureRegion[] animationRegions;
	private final Animation<TextureRegion> playedAnimation;
	
	public AnimatedTilesetTile(MapTileset tileset, Texture staticTexture, TileAnimation animation, short tileId) {
		super(tileset, tileId);
		
		this.staticRegion = new TextureRegion(staticTexture);
		this.animation = animation;
		// The animation image is cut into 16 by 16 pieces and only the first row is used as
		// frames.
		this.animationRegions = new TextureRegion(animation.getAnimationImage()).split(16, 16)[0];
		this.animationDelay = animation.getAnimationDelay();
		this.animationStepTime = 0;
		
		// The duration is the time per frame. For example, 0.1 seconds with 4 frames ends after
		// 0.4 seconds.
		this.playedAnimation = new Animation(animation.getAnimationDuration(), this.animationRegions);
		this.playedAnimation.setPlayMode(Animation.PlayMode.NORMAL);
	}
	
	@Override
	public TextureRegion getTextureRegion(int tileX, int tileY) {
		TextureRegion region;
		
		// Between two runs the static image is shown until the delay has passed
		if (this.playedAnimation.isAnimationFinished(this.animationStepTime)) {
			// The pause counts down only while the run is finished. Once it reaches zero the timer
			// resets and the full delay is loaded again for the next pause.
			this.animationDelay -= Gdx.graphics.getDeltaTime();
			if (this.animationDelay <= 0) {
				this.animationStepTime = 0;
				this.animationDelay = this.animation.getAnimationDelay();
			}
			region = this.staticRegion;
		} else {
			// The frame is chosen before the timer moves forward, so the first call of a run shows
			// frame zero.
			region = this.playedAnimation.getKeyFrame(this.animationStepTime);
			this.animationStepTime += Gdx.graphics.getDeltaTime();
		}
		
		return region;
	}

}
