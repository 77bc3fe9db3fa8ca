/*
 * Reads and writes a root TagCompound as gzip-compressed binary, from any stream, a local file, or
 * a libGDX internal file. Each direction wraps the stream in gzip, buffering and data layers and
 * closes the whole chain when it finishes.
 */
package de.ixteza.Poketherus.saveformat;

import com.badlogic.gdx.Gdx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TagManager {
	
	public static TagCompound readCompressed(InputStream inputStream) throws IOException {
		DataInputStream dataInputStream;
		try {
			// The GZIPInputStream constructor reads the gzip header, so a source that is not gzip
			// fails here; the raw stream is then closed because no wrapper owns it yet.
			dataInputStream = new DataInputStream(new BufferedInputStream(new GZIPInputStream(inputStream)));
		} catch (IOException ex) {
			inputStream.close();
			throw ex;
		}
		TagCompound tagCompound = new TagCompound();
		
		try {
			tagCompound.read(dataInputStream);
		} finally {
			dataInputStream.close();
		}
		
		return tagCompound;
	}
	
	public static void writeCompressed(OutputStream outputStream, TagCompound tagCompound) throws IOException {
		DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(outputStream)));

		try {
			tagCompound.write(dataOutputStream);
			// Flushing pushes the buffered bytes into the gzip layer before close writes the gzip
			// trailer.
			dataOutputStream.flush();
		} finally {
			dataOutputStream.close();
		}
	}
	
	public static TagCompound readFromFile(File file) throws Exception {
		if (!file.exists()) {
			// A missing file gives null instead of an exception, so callers must check the result.
			return null;
		}

		return TagManager.readCompressed(new FileInputStream(file));
	}
	
	public static TagCompound readFromInternalFile(String fileName) throws Exception {
		return TagManager.readCompressed(Gdx.files.internal(fileName).read());
	}
	
	public static void writeToFile(TagCompound rootTag, File file) throws Exception {
		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		TagManager.writeCompressed(fileOutputStream, rootTag);
		fileOutputStream.flush();
		fileOutputStream.close();
	}
}
