/*
 * Stores named tags in a hash map and converts them to and from a binary stream. Its typed getters
 * return null when a name is absent or holds a different tag type. Each entry is written as a type
 * byte from getTypeID, its name, then the tag's own data. Read uses that byte as an index into
 * tagTypes to choose the class to create. A zero byte closes the compound, so nested compounds
 * recurse through the same read and write.
 */
package de.ixteza.Poketherus.saveformat;

import com.badlogic.gdx.Gdx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagCompound extends TagBase {
	/**
	 * The index is the type byte read from the stream; slot 0 stays empty because a zero byte ends
	 * a compound.
	 */
	public static final Class<?>[] tagTypes = new Class[11];
	/**
	 * Read replaces this map wholesale, so reading discards any tags set earlier.
	 */
	private Map<String, TagBase> tags = new HashMap<String, TagBase>();
	
	static {
		tagTypes[0] = null;
		tagTypes[1] = TagCompound.class;
		tagTypes[2] = TagByte.class;
		tagTypes[3] = TagInt.class;
		tagTypes[4] = TagLong.class;
		tagTypes[5] = TagFloat.class;
		tagTypes[6] = TagDouble.class;
		tagTypes[7] = TagString.class;
		tagTypes[8] = TagList.class;
		tagTypes[9] = TagByteArray.class;
		tagTypes[10] = TagShort.class;
	}
	
	/**
	 * Returns the map's live key view, so removing a key through it removes the tag as well.
	 */
	public Set<String> getKeys() {
		return this.tags.keySet();
	}
	
	public TagCompound getCompound(String tagName) {
		TagBase tag = this.tags.get(tagName);
		if (tag == null || !(tag instanceof TagCompound))
			tag = null;
		return (TagCompound) tag;
	}
	
	public Byte getByte(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagByte) ? ((TagByte)tag).getData() : null;
	}
	
	public Boolean getBoolean(String tagName) {
		Byte b = this.getByte(tagName);
		// Only a stored byte of 1 counts as true; a byte of 2 stored under the name through
		// setByte would read as false.
		return (b == null) ? null : (b == 1);
	}
	
	public Integer getInt(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagInt) ? ((TagInt)tag).getData() : null;
	}
	
	public Long getLong(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagLong) ? ((TagLong)tag).getData() : null;
	}
	
	public Float getFloat(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagFloat) ? ((TagFloat)tag).getData() : null;
	}
	
	public Double getDouble(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagDouble) ? ((TagDouble)tag).getData() : null;
	}
	
	public String getString(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagString) ? ((TagString)tag).getData() : null;
	}
	
	public List<TagBase> getList(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagList) ? ((TagList)tag).getData() : null;
	}
	
	public byte[] getByteArray(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagByteArray) ? ((TagByteArray)tag).getData() : null;
	}
	
	public Short getShort(String tagName) {
		TagBase tag = this.tags.get(tagName);
		return (tag != null && tag instanceof TagShort) ? ((TagShort)tag).getData() : null;
	}
	
	public TagBase getTag(String tagName) {
		return this.tags.get(tagName);
	}
	
	public boolean containsTag(String tagName) {
		return this.tags.containsKey(tagName);
	}
	
	public void removeTag(String tagName) {
		this.tags.remove(tagName);
	}
	
	/**
	 * Like every setter here, this replaces whatever tag already had this name, whatever its type.
	 */
	public void setTag(String tagName, TagBase tag) {
		this.tags.put(tagName, tag);
	}
	
	public void setCompound(String tagName, TagCompound compound) {
		this.tags.put(tagName, compound);
	}
	
	public void setByte(String tagName, byte data) {
		this.tags.put(tagName, new TagByte(data));
	}
	
	public void setBoolean(String tagName, boolean data) {
		this.setByte(tagName, (byte)(data ? 1 : 0));
	}
	
	public void setInt(String tagName, int data) {
		this.tags.put(tagName, new TagInt(data));
	}
	
	public void setLong(String tagName, long data) {
		this.tags.put(tagName, new TagLong(data));
	}
	
	public void setFloat(String tagName, float data) {
		this.tags.put(tagName, new TagFloat(data));
	}
	
	public void setDouble(String tagName, double data) {
		this.tags.put(tagName, new TagDouble(data));
	}
	
	public void setString(String tagName, String data) {
		this.tags.put(tagName, new TagString(data));
	}
	
	public void setList(String tagName, int tagType, List<TagBase> list) {
		this.tags.put(tagName, new TagList(tagType, list));
	}
	
	public void setByteArray(String tagName, byte[] data) {
		this.tags.put(tagName, new TagByteArray(data));
	}
	
	public void setShort(String tagName, short data) {
		this.tags.put(tagName, new TagShort(data));
	}
	
	/*
	 * Model impl
	 */
	
	@Override
	public void read(DataInput input) throws IOException {
		this.tags = new HashMap<String, TagBase>();
		
		while (true) {
			byte tagType = input.readByte();
			// An out-of-range type byte ends the loop just as the zero terminator does, so the
			// rest of the compound is not read and no error is raised.
			if (tagType == 0 || tagType < 0 || tagType >= tagTypes.length) {
				break;
			}
			String tagName = input.readUTF();
			Class<?> tagClass = tagTypes[tagType];
			
			try {
				// Reflection needs each tag class to have a no-argument constructor; any failure
				// here or in the nested read is logged and rethrown as an IOException naming the
				// tag.
				TagBase tag = (TagBase) tagClass.newInstance();
				tag.read(input);
				// If a name repeats in the stream, only its last value is kept.
				this.tags.put(tagName, tag);
			} catch (Exception ex) {
				Gdx.app.error("Main", "Can't read nbt tag (type "+tagType+")", ex);
				throw new IOException("Can't read nbt tag " + tagName, ex);
			}
		}
	}

	@Override
	public void write(DataOutput output) throws IOException {
		// Entries are written in HashMap iteration order, so the byte layout of a saved compound
		// is not fixed, though read accepts entries in any order.
		for (Map.Entry<String, TagBase> e : this.tags.entrySet()) {
			String tagName = e.getKey();
			TagBase tag = e.getValue();
			
			output.writeByte(tag.getTypeID());
			output.writeUTF(tagName);
			tag.write(output);
		}
		
		// This is the terminator that read stops at; without it, a reader would take the parent's
		// following bytes as more entries.
		output.writeByte(0);
	}
}
