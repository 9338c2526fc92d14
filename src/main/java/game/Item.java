package game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store item, read from the service's item details JSON. Its name is the sku.
 */
public class Item {

	String itemType;
	
	String name;
	
	public Item(String itemType, String json) throws JSONException
	{
		this.itemType = itemType;
		// A missing productId does not throw. Only malformed JSON does.
		this.name = new JSONObject(json).optString("productId");
	}
	
	public String getName()
	{
		return name;
	}
}
