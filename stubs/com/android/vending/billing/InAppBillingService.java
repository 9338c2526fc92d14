/** Stand-in for the Play Store's in-app billing service (not served by any registry): answers unpaid unless a test's own call sets it. */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService {

	static String paidData;
	
	static String paidSignature;
	
	static ArrayList<String> ownedTypes = new ArrayList<String>();
	
	static ArrayList<String> ownedData = new ArrayList<String>();
	
	static ArrayList<String> ownedSignatures = new ArrayList<String>();
	
	/** Billing is always supported: answers 0 (OK). */
	public static int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return 0;
	}
	
	/**
	 * The owned purchases of the given type, as a bundle with RESPONSE_CODE 0 and the lists
	 * INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. Empty until a paid buy intent was given.
	 */
	public static Bundle getPurchases(String type)
	{
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for(int i = 0; i < ownedTypes.size(); i++)
		{
			if(ownedTypes.get(i).equals(type))
			{
				data.add(ownedData.get(i));
				signatures.add(ownedSignatures.get(i));
			}
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}
	
	/**
	 * The buy screen's intent, carrying in its extras what the store answers when that screen closes:
	 * RESPONSE_CODE 1 (user cancelled) unless setPaid was called, then RESPONSE_CODE 0 with
	 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE, and the purchase counts as owned for its type.
	 */
	public static Intent getBuyIntent(String packageName, String sku, String type, String developerPayload)
	{
		// Play answers a Bundle with a PendingIntent under BUY_INTENT; this stub puts the result
		// extras on a plain intent and counts the item owned before any screen runs.
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.setPackage("com.android.vending");
		if(paidData == null)
		{
			intent.putExtra("RESPONSE_CODE", 1);
			return intent;
		}
		intent.putExtra("RESPONSE_CODE", 0);
		intent.putExtra("INAPP_PURCHASE_DATA", paidData);
		intent.putExtra("INAPP_DATA_SIGNATURE", paidSignature);
		ownedTypes.add(type);
		ownedData.add(paidData);
		ownedSignatures.add(paidSignature);
		return intent;
	}
	
	/** Test hook: the next buy intents answer paid with this purchase data and signature. */
	public static void setPaid(String purchaseDataJson, String signature)
	{
		paidData = purchaseDataJson;
		paidSignature = signature;
	}
	
	/** Test hook: back to unpaid with nothing owned. */
	public static void reset()
	{
		paidData = null;
		paidSignature = null;
		ownedTypes.clear();
		ownedData.clear();
		ownedSignatures.clear();
	}
}
