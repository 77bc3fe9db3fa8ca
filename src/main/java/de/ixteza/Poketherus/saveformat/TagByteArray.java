/*
 * Save-format tag holding a byte array. It is written as a four-byte length followed by the bytes,
 * so a three-byte array takes 7 bytes.
 */
package de.ixteza.Poketherus.saveformat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TagByteArray extends TagBase {
	private byte[] data;

	public TagByteArray() {
		this(new byte[0]);
	}
	
	public TagByteArray(byte[] data) {
		this.data = data;
	}
	
	public byte[] getData() {
		return this.data;
	}
	
	@Override
	public void read(DataInput input) throws IOException {
		// A negative length throws NegativeArraySizeException. readFully throws EOFException if
		// the input ends early.
		this.data = new byte[input.readInt()];
		input.readFully(this.data);
	}

	@Override
	public void write(DataOutput output) throws IOException {
		output.writeInt(this.data.length);
		output.write(this.data);
	}

}
