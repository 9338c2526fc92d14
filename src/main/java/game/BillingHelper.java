package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the in-app billing service: setup, owned purchases and the buy flow. A purchase is only
 * reported when its signature verifies against the public key given here.
 */
public class BillingHelper {

	/**
	 * Service response codes. The negative codes are the ones this class reports for its own
	 * failures.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	
	static final int IABHELPER_BAD_RESPONSE = -1002;
	
	static final int IABHELPER_USER_CANCELLED = -1005;
	
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	
	static final int IABHELPER_SETUP_NOT_DONE = -1008;
	
	/**
	 * queryInventoryAsync queries both types, in this order.
	 */
	static final String[] ITEM_TYPES = {"inapp", "subs"};
	
	Context context;
	
	private final String publicKey;
	
	boolean debugLog;
	
	boolean setupDone;
	
	/**
	 * Request code, listener and item type of the one pending purchase. A new purchase call
	 * replaces the previous one's.
	 */
	int requestCode;
	
	String purchasingItemType;
	
	OnIabPurchaseFinishedListener purchaseListener;
	
	public interface OnIabSetupFinishedListener
	{
		void onSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, ItemRegistry inv);
	}
	
	public interface OnIabPurchaseFinishedListener
	{
		void onPurchaseFinished(IabResult result, Purchase info);
	}
	
	public interface OnConsumeFinishedListener
	{
	}
	
	public BillingHelper(Context ctx, String base64PublicKey)
	{
		// The application context is kept, so the helper does not hold on to the caller's
		// activity.
		context = ctx.getApplicationContext();
		publicKey = base64PublicKey;
	}
	
	public void enableDebugLogging(boolean enable)
	{
		debugLog = enable;
	}
	
	/**
	 * Asks the service whether billing is supported and reports the answer.
	 */
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Checks billing API version 3 for one-time items only. Subscription support is not
		// checked.
		int response = InAppBillingService.isBillingSupported(3, context.getPackageName(), "inapp");
		if(response != BILLING_RESPONSE_RESULT_OK)
		{
			// setupDone stays false, so later queries and purchases report
			// IABHELPER_SETUP_NOT_DONE.
			listener.onSetupFinished(new IabResult(response, "Billing is not supported."));
			return;
		}
		setupDone = true;
		logDebug("Setup successful.");
		listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}
	
	public boolean isSetupDone()
	{
		return setupDone;
	}
	
	/**
	 * Reads the owned purchases of both item types into a new registry. Only purchases whose signature
	 * verifies are added. Runs on the calling thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		if(!setupDone)
		{
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing setup is not done."), null);
			return;
		}
		// A fresh registry per query. Any failure part way through discards it and reports null.
		ItemRegistry inv = new ItemRegistry();
		try
		{
			for(String type : ITEM_TYPES)
			{
				Bundle owned = InAppBillingService.getPurchases(type);
				// The data and signature lists are matched by index. A missing list or a shorter
				// signature list throws, and the whole query fails as a bad response.
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for(int i = 0; i < data.size(); i++)
				{
					// Malformed JSON throws here and ends the whole query. A bad signature only
					// skips that entry.
					Purchase purchase = new Purchase(type, data.get(i), signatures.get(i));
					if(verify(purchase))
					{
						inv.addTag(purchase);
					}
					else
					{
						logDebug("Skipped purchase with a bad signature: " + purchase);
					}
				}
			}
		}
		catch(Exception e)
		{
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchases."), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}
	
	/**
	 * Starts the buy screen for the sku. The outcome comes back through handleActivityResult.
	 */
	public void purchase(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		if(!setupDone)
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing setup is not done."), null);
			return;
		}
		Intent buyIntent = InAppBillingService.getBuyIntent(act.getPackageName(), sku, itemType, extraData);
		// Stored before launching, so handleActivityResult can match the result to this call.
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		this.purchasingItemType = itemType;
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		act.startActivityForResult(buyIntent, requestCode);
	}
	
	/**
	 * Handles the buy screen's result. Returns false when the request code is not the pending
	 * purchase's. A purchase is only reported when its signature verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A different request code, or no purchase pending, leaves the result to other handlers.
		if(purchaseListener == null || requestCode != this.requestCode)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before any outcome is reported, so each purchase is reported once and a repeated
		// result returns false.
		purchaseListener = null;
		
		if(data == null)
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK here.
		int responseCode = getResponseCode(data);
		// Cancel is checked before the general failure, so a canceled buy reports
		// IABHELPER_USER_CANCELLED rather than an unknown response.
		if(resultCode == Activity.RESULT_CANCELED || responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		if(resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase failed. Response: " + responseCode), null);
			return true;
		}
		
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase;
		try
		{
			// Uses the item type stored by purchase(), not one taken from the result.
			purchase = new Purchase(purchasingItemType, purchaseData, signature);
		}
		catch(Exception e)
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			return true;
		}
		// Only a verified purchase is passed on. A purchase that parses but does not verify
		// reports null.
		if(!verify(purchase))
		{
			listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
			return true;
		}
		logDebug("Purchase signature successfully verified.");
		listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}
	
	/** The response code extra, which the store may send as an Integer or a Long. */
	int getResponseCode(Intent data)
	{
		// An intent with no extras is treated like a missing code.
		Object o = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
		if(o == null)
		{
			// A missing code counts as success, but the result code must still be RESULT_OK.
			return BILLING_RESPONSE_RESULT_OK;
		}
		if(o instanceof Integer)
		{
			return ((Integer) o).intValue();
		}
		if(o instanceof Long)
		{
			// The cast keeps only the low 32 bits of the long.
			return (int) ((Long) o).longValue();
		}
		// Any other type becomes a bad response, which is neither OK nor cancel, so the purchase
		// fails as unknown.
		return IABHELPER_BAD_RESPONSE;
	}
	
	/**
	 * Checks the purchase's SHA1withRSA signature against the public key. Any failure, including a
	 * key or signature that does not decode, counts as not verified.
	 */
	boolean verify(Purchase purchase)
	{
		try
		{
			// The key is decoded and parsed on every call. A key that does not parse makes every
			// purchase fail verification.
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact JSON string as received, taken as UTF-8 bytes, so
			// that string must not be reformatted first.
			sig.update(purchase.getOriginalJson().getBytes("UTF-8"));
			return sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		}
		catch(Exception e)
		{
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}
	
	void logDebug(String msg)
	{
		if(debugLog)
		{
			Log.d("BillingHelper", msg);
		}
	}
}
