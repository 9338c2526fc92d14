/*
 * Deprecated callback interface for ad view events. Each of its six methods receives the AdView
 * that raised the event, and a failed load also gets an AdResult error code.
 */
package game;

@Deprecated
public abstract interface AdListener
{
  public abstract void onClick(AdView<?, ?> adView);
  
  public abstract void onDismissScreen(AdView<?, ?> adView);
  
  public abstract void onFailedToReceiveAd(AdView<?, ?> adView, AdResult.AdErrorCode errorCode);
  
  public abstract void onLeaveApplication(AdView<?, ?> adView);
  
  public abstract void onPresentScreen(AdView<?, ?> adView);
  
  public abstract void onReceivedAd(AdView<?, ?> adView);
}
