/*
 * Mutable 2D integer position tagged with a world name. It offers in-place arithmetic,
 * whole-number distance and value equality, and a "world;x;y" text form that fromString parses
 * back.
 */
package de.ixteza.Poketherus.util;

public class Location {
	private String world;
	private int posX, posY;
	
	public Location(String world, int posX, int posY) {
		this.world = world;
		this.posX = posX;
		this.posY = posY;
	}
	
	public String getWorld() {
		return world;
	}
	
	public int getPosX() {
		return this.posX;
	}
	
	public int getPosY() {
		return this.posY;
	}
	
	public void setWorld(String world) {
		this.world = world;
	}
	
	public void setPosX(int posX) {
		this.posX = posX;
	}
	
	public void setPosY(int posY) {
		this.posY = posY;
	}
	
	public void set(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
	
	public void set(String world, int x, int y) {
		this.world = world;
		this.posX = x;
		this.posY = y;
	}
	
	public void add(int x, int y) {
		this.posX += x;
		this.posY += y;
	}
	
	public void subtract(int x, int y) {
		this.posX -= x;
		this.posY -= y;
	}
	
	public void multiply(int factor) {
		this.posX *= factor;
		this.posY *= factor;
	}
	
	public int distance(Location loc2) {
		int dx = this.posX - loc2.posX;
		int dy = this.posY - loc2.posY;
		// Squares are taken in double so large differences do not overflow int. The root is
		// truncated and the world is ignored: dx=3, dy=4 gives 5, while dx=1, dy=1 gives 1.
		return (int)Math.sqrt((double)dx * dx + (double)dy * dy);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Location) {
			Location o = (Location)obj;
			return this.world.equals(o.world) && this.posX == o.posX && this.posY == o.posY;
		} else
			return false;
	}
	
	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.world, this.posX, this.posY);
	}
	
	/**
	 * Unlike equals, the world is not compared.
	 */
	public boolean equalsCoords(Location loc2) {
		return this.posX == loc2.getPosX() && this.posY == loc2.getPosY();
	}
	
	public Location clone() {
		return new Location(this.world, this.posX, this.posY);
	}
	
	@Override
	public String toString() {
		return String.format("%s;%d;%d", this.world, this.posX, this.posY);
	}
	
	public static Location fromString(String str) {
		// A world name containing ';' yields more than three parts and so returns null.
		String[] c = str.split(";");
		if (c.length != 3)
			return null;
		Location loc = new Location(c[0], 0, 0);
		try {
			// A non-numeric or out-of-range coordinate makes the whole result null.
			loc.set(Integer.parseInt(c[1]), Integer.parseInt(c[2]));
		} catch (Exception e) {
			loc = null;
		}
		
		return loc;
	}
}
