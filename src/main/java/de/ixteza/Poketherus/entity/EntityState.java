/*
 * Movement states; each gives the first frame index of its animation set.
 */
package de.ixteza.Poketherus.entity;

public enum EntityState {
	NORMAL,
	SPRINT;
	
	public int getAnimationOrdinal() {
		int animation = 0;
		switch (this) {
		case SPRINT:
			animation = 3;
			break;
		}
		return animation;
	}
}
