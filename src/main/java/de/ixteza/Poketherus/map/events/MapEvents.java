/*
 * Holds at most one event per tile of a terrain in a flat array. It loads events from a list of
 * compounds and saves them back, each tagged with its type id. Lookups and writes outside the map
 * bounds are ignored.
 */
package de.ixteza.Poketherus.map.events;

import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.map.MapTerrain;
import de.ixteza.Poketherus.saveformat.TagBase;
import de.ixteza.Poketherus.saveformat.TagCompound;

import java.util.List;

public class MapEvents implements Disposable {
	private MapTerrain map;
	private Event[] events;
	
	public MapEvents(MapTerrain map) {
		this.map = map;
		// One slot per tile, stored row by row, so the size fixes the map dimensions seen at
		// creation.
		this.events = new Event[map.getWidth() * map.getHeight()];
	}

	public Event[] getDataArray() {
		return this.events;
	}
	
	public Event getEventAt(int x, int y) {
		if (x < 0 || x >= this.map.getWidth() || y < 0 || y >= this.map.getHeight()) {
			return null;
		}
		
		// Row-major index. For example, on a map 20 wide, tile (3, 2) is slot 20 * 2 + 3 = 43.
		return this.events[this.map.getWidth() * y + x];
	}
	
	public void setEvent(int x, int y, Event event) {
		if (x < 0 || x >= this.map.getWidth() || y < 0 || y >= this.map.getHeight()) return;
		
		this.events[this.map.getWidth() * y + x] = event;
	}
	
	public void loadFromTagList(List<TagBase> list) {
		// A fresh array drops every event from before, so loading replaces rather than merges.
		this.events = new Event[this.map.getWidth() * this.map.getHeight()];
		
		for (TagBase tag : list) {
			TagCompound compound = (TagCompound) tag;
			EventType type = EventType.getFromId(compound.getInt("Type"));
			// The event is built at 0, 0 and gets its real position from loadFromCompound. An
			// event whose saved position lies outside the map is skipped by setEvent.
			Event event = type.createEventInstance(this.map, 0, 0);
			event.loadFromCompound(compound);
			this.setEvent(event.getPosition().getPosX(), event.getPosition().getPosY(), event);
		}
	}
	
	public void saveToTagList(List<TagBase> list) {
		// Events are written in slot order, which is row by row from the top left tile.
		for (Event event : this.events) {
			if (event != null) {
				TagCompound compound = new TagCompound();
				compound.setInt("Type", event.getType().getId());
				event.saveToCompound(compound);
				list.add(compound);
			}
		}
	}

	@Override
	public void dispose() {
		for (int i=0; i < this.events.length; i++) {
			this.events[i] = null;
		}
		this.events = null;
		this.map = null;
	}
	
}
