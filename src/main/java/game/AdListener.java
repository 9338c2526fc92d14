package game;

/**
 * Callbacks for the lifecycle of an AdView, from receiving or failing to receive an ad to click
 * and dismissal.
 */
@Deprecated
public abstract interface AdListener
{
  public abstract void onClick(AdView<?, ?> paramAdView);
  
  public abstract void onDismissScreen(AdView<?, ?> paramAdView);
  
  public abstract void onFailedToReceiveAd(AdView<?, ?> paramAdView, AdResult.AdErrorCode paramAdErrorCode);
  
  public abstract void onLeaveApplication(AdView<?, ?> paramAdView);
  
  public abstract void onPresentScreen(AdView<?, ?> paramAdView);
  
  public abstract void onReceivedAd(AdView<?, ?> paramAdView);
}
