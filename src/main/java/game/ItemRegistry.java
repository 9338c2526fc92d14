/*
 * Holds two name-keyed lookup tables, one of Item and one of Purchase, filled only through the add
 * methods. A later add with an existing name replaces the earlier entry.
 */
package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRegistry {

	Map<String, Item> itemsByName;
	
	Map<String, Purchase> tagsByName;
	
	ItemRegistry()
	{
		itemsByName = new HashMap<String, Item>();
		tagsByName = new HashMap<String, Purchase>();
	}
	
	/**
	 * Scans every Purchase and collects names whose group equals the argument, in HashMap
	 * iteration order. Returns an empty list when nothing matches.
	 */
	List<String> findNamesByGroup(String group)
	{
		List<String> names = new ArrayList<String>();
		
		for(Purchase tag : tagsByName.values())
		{
			if(tag.getGroup().equals(group))
			{
				names.add(tag.getName());
			}
		}
		
		return names;
	}
	
	void addItem(Item item)
	{
		itemsByName.put(item.getName(), item);
	}
	
	void addTag(Purchase tag)
	{
		tagsByName.put(tag.getName(), tag);
	}
}
