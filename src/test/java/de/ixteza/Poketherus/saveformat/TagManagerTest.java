/*
 * Checks the save format with JUnit 4. It writes a compound holding one of each tag type through
 * TagManager's compressed writer and reads it back from the same bytes. It checks that
 * TagCompound's typed getters answer null when a key is missing or holds another type. It checks
 * that Location.fromString turns only well-formed text into a location.
 */
package de.ixteza.Poketherus.saveformat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.ixteza.Poketherus.util.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TagManagerTest {

	@Test
	public void everyTagTypeIsWrittenAndReadBack() throws Exception {
		TagCompound inner = new TagCompound();
		inner.setBoolean("flag", true);
		List<TagBase> shorts = new ArrayList<TagBase>();
		shorts.add(new TagShort((short) 7));
		shorts.add(new TagShort((short) -3));
		TagCompound root = new TagCompound();
		root.setCompound("inner", inner);
		// A negative byte checks that the sign survives the round trip.
		root.setByte("byte", (byte) -5);
		// 300 is outside the byte range, and 70000 on the next line is outside the short range, so
		// a value cut to a narrower type would fail the asserts.
		root.setShort("short", (short) 300);
		root.setInt("int", 70000);
		// 2^40 = 1099511627776 needs more than 32 bits, so this checks that the upper half of the
		// long is kept.
		root.setLong("long", 1L << 40);
		// 1.5 and 2.25 are exact in binary floating point, so exact equality is a fair check here.
		root.setFloat("float", 1.5f);
		root.setDouble("double", 2.25);
		root.setString("string", "Hauptwelt");
		root.setByteArray("bytes", new byte[] { 1, 2, 3 });
		root.setList("list", 10, shorts);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TagManager.writeCompressed(out, root);
		TagCompound read = TagManager.readCompressed(new ByteArrayInputStream(out.toByteArray()));

		// Equal key sets show that no tag was dropped or added on the way.
		assertEquals(root.getKeys(), read.getKeys());
		assertTrue(read.getCompound("inner").getBoolean("flag"));
		assertEquals(Byte.valueOf((byte) -5), read.getByte("byte"));
		assertEquals(Short.valueOf((short) 300), read.getShort("short"));
		assertEquals(Integer.valueOf(70000), read.getInt("int"));
		assertEquals(Long.valueOf(1L << 40), read.getLong("long"));
		assertEquals(Float.valueOf(1.5f), read.getFloat("float"));
		assertEquals(Double.valueOf(2.25), read.getDouble("double"));
		assertEquals("Hauptwelt", read.getString("string"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.getByteArray("bytes"));
		List<TagBase> list = read.getList("list");
		assertEquals(2, list.size());
		// The second element is checked, so both list order and a negative short's sign are
		// tested.
		assertEquals(-3, ((TagShort) list.get(1)).getData());
	}

	@Test
	public void typedGettersGiveNullForMissingOrOtherTags() {
		TagCompound compound = new TagCompound();
		compound.setString("name", "Olaf");
		// "name" holds a string, so getters of any other type must give null rather than a cast
		// value.
		assertNull(compound.getInt("name"));
		assertNull(compound.getCompound("name"));
		assertNull(compound.getList("name"));
		assertNull(compound.getInt("missing"));
		assertNull(compound.getBoolean("missing"));
		assertNull(compound.getString("missing"));
	}

	@Test
	public void locationFromStringRejectsBadInput() {
		assertEquals(new Location("Hauptwelt", 296, 102), Location.fromString("Hauptwelt;296;102"));
		// Too few fields, a non-numeric coordinate and empty input each give null instead of
		// throwing.
		assertNull(Location.fromString("Hauptwelt;296"));
		assertNull(Location.fromString("Hauptwelt;x;102"));
		assertNull(Location.fromString(""));
	}
}
