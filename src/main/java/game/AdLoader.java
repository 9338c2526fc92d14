/*
 * Deprecated AdProvider extension that adds one loadAd call taking a context, an activity, two
 * strings, request options, expiring data and an untyped object.
 */
package game;

import android.app.Activity;

@Deprecated
public abstract interface AdLoader
  extends AdProvider
{
  public abstract void loadAd(AdContext paramAdContext, Activity paramActivity, String paramString1, String paramString2, AdRequestOptions paramAdRequestOptions, ExpiringData paramExpiringData, Object paramObject);
}
