/*
 * Lets the tween engine fade a sprite batch by reading and writing only the alpha of its tint.
 * Every tween type works on that single value.
 */
package de.ixteza.Poketherus.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpriteBatchAccessor implements TweenAccessor<SpriteBatch> {
	@Override
	public int getValues(SpriteBatch target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getColor().a;
		return 1;
	}

	@Override
	public void setValues(SpriteBatch target, int tweenType, float[] newValues) {
		// The batch's red, green and blue are kept and only alpha is replaced, so later draws fade
		// without changing their tint.
		Color color = target.getColor();
		target.setColor(color.r, color.g, color.b, newValues[0]);
	}
}
