package de.ixteza.Poketherus.entity;

public enum EntityFace {
	NORTH(0, 1),
	EAST(1, 0),
	SOUTH(0, -1),
	WEST(-1, 0);
	
	private final int vectorX, vectorY;
	
	private EntityFace(int vectorX, int vectorY) {
		this.vectorX = vectorX;
		this.vectorY = vectorY;
	}
	
	/** @return The step in tiles along x */
	public int getVectorX() {
		return this.vectorX;
	}
	
	/** @return The step in tiles along y, up is positive */
	public int getVectorY() {
		return this.vectorY;
	}
}
