/*
 * Base for save-format tags; each subclass writes and reads only its own payload.
 */
package de.ixteza.Poketherus.saveformat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class TagBase {
	
	public abstract void write(DataOutput output) throws IOException;
	
	public abstract void read(DataInput input) throws IOException;
	
	/**
	 * Returns the index of this exact class in TagCompound.tagTypes, or 0 when the class is not
	 * listed.
	 */
	public int getTypeID() {
		for (int i = 0; i < TagCompound.tagTypes.length; i++) {
			if (TagCompound.tagTypes[i] == this.getClass())
				return i;
		}
		return 0;
	}
}
