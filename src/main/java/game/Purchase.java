package game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned purchase, read from the service's purchase data JSON and kept with its signature.
 * The name is the sku and the group is the item type ("inapp" or "subs").
 */
public class Purchase {

	String itemType;
	
	String originalJson;
	
	String signature;
	
	String name;
	
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		this.itemType = itemType;
		// Kept unchanged because the signature covers these exact characters. Re-serialising the
		// parsed object would not verify.
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// A missing productId does not throw. Malformed JSON does, and then the caller gets no
		// Purchase.
		this.name = new JSONObject(jsonPurchaseInfo).optString("productId");
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getGroup()
	{
		return itemType;
	}
	
	public String getOriginalJson()
	{
		return originalJson;
	}
	
	public String getSignature()
	{
		return signature;
	}
	
	@Override
	public String toString()
	{
		return "Purchase(type:" + itemType + "):" + originalJson;
	}
}
