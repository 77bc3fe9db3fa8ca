/*
 * Keeps a list of animated particles built from named regions of a texture atlas. Each render pass
 * draws the particles that are still running and drops the finished ones. displayParticle adds a
 * particle, renderParticles is meant to run every frame with an active batch, and dispose empties
 * the list and releases the atlas.
 */
package de.ixteza.Poketherus.map.renderer.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ParticleRenderer implements Disposable {
	private final List<Particle> currentParticles = new ArrayList<Particle>();
	private TextureAtlas particleMap;
	
	public ParticleRenderer() {
		try {
			this.particleMap = new TextureAtlas("textures/particles.pack");
		} catch (Exception ex) {
			Gdx.app.error("ParticleRenderer", "Can't load particle map", ex);
			// With an empty atlas every region lookup finds nothing, so displayParticle then adds
			// no particles instead of failing.
			this.particleMap = new TextureAtlas();
		}
	}
	
	public void renderParticles(Batch batch) {
		// Finished particles are collected first and removed after the loop, because removing from
		// the list inside its for-each loop would throw ConcurrentModificationException.
		List<Particle> particlesToRemove = new ArrayList<Particle>();
		for (Particle particle : this.currentParticles) {
			if (particle.isFinished()) {
				particlesToRemove.add(particle);
			} else {
				particle.draw(batch);
			}
		}
		for (Particle particle : particlesToRemove) {
			this.currentParticles.remove(particle);
		}
	}
	
	public void displayParticle(float posX, float posY, float durationInSeconds, String name) {
		Array<TextureAtlas.AtlasRegion> particleTextures = this.particleMap.findRegions(name);
		// An unknown name yields no regions, so the call does nothing.
		if (particleTextures.size == 0)
			return;
		
		// durationInSeconds becomes the Animation's per-frame duration, so four regions at 0.1
		// span 0.4 seconds.
		Animation animation = new Animation(durationInSeconds, particleTextures);
		Particle particle = new Particle(animation);
		particle.setPosition(posX, posY);
		this.currentParticles.add(particle);
	}

	@Override
	public void dispose() {
		this.currentParticles.clear();
		this.particleMap.dispose();
	}
	
}
