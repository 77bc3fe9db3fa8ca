/*
 * Describes how one tile animates and what it does to the player: an animation type with its
 * image, frame duration and delay, an optional particle name and duration, and whether the
 * player's foot is hidden. loadFromCompound overrides the defaults only for groups whose marker
 * key is present. The decoded animation image is the only texture this object owns and frees in
 * dispose.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.saveformat.TagCompound;
import de.ixteza.Poketherus.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class TileAnimation implements Disposable {
	/**
	 * null means no animation, and MapTileset then builds a static render tile.
	 */
	private TileAnimationType animationType = null;
	private Texture animationImage = null;
	/**
	 * These defaults stay in force for any group missing from the loaded compound.
	 */
	private float animationDuration = 0.1f;
	private float animationDelay = 1f;
	private String particleName = "";
	private float particleDuration = 0.25f;
	private boolean hidePlayerFoot = false;
	
	public TileAnimationType getAnimationType() {
		return this.animationType;
	}
	
	public Texture getAnimationImage() {
		return this.animationImage;
	}
	
	public float getAnimationDuration() {
		return this.animationDuration;
	}
	
	public float getAnimationDelay() {
		return this.animationDelay;
	}
	
	public String getParticleName() {
		return this.particleName;
	}
	
	public float getParticleDuration() {
		return this.particleDuration;
	}
	
	public boolean getHidePlayerFoot() {
		return this.hidePlayerFoot;
	}
	
	public void setAnimationType(TileAnimationType type) {
		this.animationType = type;
	}
	
	public void setAnimationImage(Texture image) {
		this.animationImage = image;
	}
	
	public void setAnimationDuration(float duration) {
		this.animationDuration = duration;
	}
	
	public void setAnimationDelay(float delay) {
		this.animationDelay = delay;
	}
	
	public void setParticleName(String particleName) {
		this.particleName = particleName;
	}
	
	public void setParticleDuration(float duration) {
		this.particleDuration = duration;
	}
	
	public void setHidePlayerFoot(boolean hidePlayerFoot) {
		this.hidePlayerFoot = hidePlayerFoot;
	}
	
	/**
	 * An AnimationType key requires AnimationDuration, AnimationDelay and AnimationImage as well,
	 * and ParticleName requires ParticleDuration; decoding errors propagate, and MapTileset then
	 * drops the whole animation.
	 */
	public void loadFromCompound(TagCompound compound) throws Exception {
		if (compound.containsTag("AnimationType")) {
			// valueOf needs the exact constant name, e.g. "WALK"; any other text throws
			// IllegalArgumentException.
			this.animationType = TileAnimationType.valueOf(compound.getString("AnimationType"));
			this.animationDuration = compound.getFloat("AnimationDuration");
			this.animationDelay = compound.getFloat("AnimationDelay");
			byte[] bytes = Base64.decode(compound.getString("AnimationImage"), 0);
			InputStream inputStream = new ByteArrayInputStream(bytes);
			Gdx2DPixmap pixmap = new Gdx2DPixmap(inputStream, Gdx2DPixmap.GDX2D_FORMAT_RGBA8888);
			Pixmap image = new Pixmap(pixmap);
			this.animationImage = new Texture(image);
			// The pixmap is freed once the texture has been uploaded from it.
			image.dispose();
		}
		
		if (compound.containsTag("ParticleName")) {
			this.particleName = compound.getString("ParticleName");
			this.particleDuration = compound.getFloat("ParticleDuration");
		}
		
		if (compound.containsTag("HidePlayerFoot"))
			this.hidePlayerFoot = compound.getBoolean("HidePlayerFoot");
	}
	
	@Override
	public void dispose() {
		if (this.animationImage != null)
			this.animationImage.dispose();
	}

	/**
	 * In MapTileset, NORMAL gets a plain animated render tile, while WALK and STAND both get the
	 * walk-animated one.
	 */
	public static enum TileAnimationType {
		NORMAL,
		WALK,
		STAND;
	}
	
}
