/*
 * Plays a libGDX animation once as a sprite: each draw shows the key frame for the time gathered
 * so far, then advances that time by the frame delta, so isFinished turns true only after enough
 * draws.
 */
package de.ixteza.Poketherus.map.renderer.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Particle extends Sprite {
	private final Animation<TextureRegion> animations;
	private float time;
	
	public Particle(Animation<TextureRegion> animations) {
		// The sprite starts at a fixed 16 by 16 size, and its region is replaced on every draw.
		super(animations.getKeyFrame(0).getTexture(), 16, 16);
		
		this.animations = animations;
		this.time = 0;
		
		this.animations.setPlayMode(Animation.PlayMode.NORMAL);
	}
	
	@Override
	public void draw(Batch batch) {
		this.setRegion(this.animations.getKeyFrame(this.time));
		this.time += Gdx.graphics.getDeltaTime();
		
		super.draw(batch);
	}

	public Animation<TextureRegion> getAnimations() {
		return animations;
	}

	public float getTime() {
		return time;
	}
	
	public boolean isFinished() {
		return this.animations.isAnimationFinished(this.time);
	}
	
}
