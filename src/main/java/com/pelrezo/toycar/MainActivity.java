/*
 * Hosts a libGDX game in an Android activity and serves as the bridge between the game and
 * platform services. The game gets this activity as its exit-dialog, ads and play-services
 * listener, and calls back into it for dialogs, ads, leaderboards, achievements and analytics.
 * onCreate builds the game, then creates the banner and interstitial views, then starts billing
 * setup, and finally closes the activity if the installer is not the Play Store. A "gamepurchase"
 * preference, set once the remove-ads item is bought, gates ad creation at startup and the
 * showBanner and showInterstitial paths. Lifecycle callbacks drive the banner controller and the
 * Flurry session, and onActivityResult splits results between billing and the Facebook manager.
 */
package com.pelrezo.toycar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.pelrezo.toycar.googleutils.BaseGameActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.util.Map;

import game.AdBannerView;
import game.AdsListener;
import game.BannerController;
import game.BillingHelper;
import game.ExitDialogListener;
import game.FacebookManager;
import game.IabResult;
import game.ItemRegistry;
import game.LedMode;
import game.MainGame;
import game.MainMenuScreen;
import game.MenuOption;
import game.Messenger;
import game.PlayScreen;
import game.PlayServicesCallbacks;
import game.Prefs;
import game.Purchase;
import game.RiderRank;
import game.ShareController;

public class MainActivity extends BaseGameActivity implements ExitDialogListener,PlayServicesCallbacks,AdsListener
{  
  /**
   * Stays null when ads were removed before launch or its setup threw, so every use checks it for
   * null.
   */
  private MMAdView bannerAd;
  /**
   * Created but not fetched in loadInterstitialAd; null under the same conditions as bannerAd.
   */
  private MMInterstitial interstitialAd;
  private MainGame game;
  /**
   * Created only together with bannerAd, so onResume and onPause skip it while it is null.
   */
  private BannerController bannerController;
  /**
   * Null until the first onResume, which assigns it.
   */
  private FacebookManager facebookManager;
  private BillingHelper billingHelper;
   
  /**
   * Shown instead of the network banner when showBanner finds no network; it reuses the same
   * layout params, so both occupy the same bottom-centre slot.
   */
  private AdBannerView fallbackBanner;
  
  /**
   * The inventory result is only logged: a failed query returns early and a successful one is not
   * read.
   */
  BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
    @Override
    public void onQueryInventoryFinished(IabResult result, ItemRegistry inventory) {
      Log.d("Breakout", "Query inventory finished.");
      if (result.isFailure()) {
        return;
      }
    }
  };
  
  /**
   * Only a successful purchase whose name matches the remove-ads string resource has an effect:
   * the flag is persisted so later startups skip ads, and both banners are hidden at once. Other
   * items and failures only reach the log.
   */
  private BillingHelper.OnIabPurchaseFinishedListener purchaseListener = new BillingHelper.OnIabPurchaseFinishedListener() {
    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
      Log.d("Breakout", "Purchase finished: " + result + ", purchase: " + purchase);
      if (result.isFailure()) {
        return;
      }
      if (purchase.getName().equals(getResources().getString(R.string.removeAdskey))) {
        Prefs.setBoolean("gamepurchase", true);
        hideBanners();
      }
    }
  };
  
  private BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {};
  
 
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setRequestedClients(5);
    super.onCreate(savedInstanceState);
    AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
    game = new MainGame();    
    // All callbacks point back at this activity and are set before initialize hands the game to
    // libGDX.
    game.setExitDialogListener(this);    
    game.setAdsListener(this); 
    game.setShareController(new ShareController(this));
    game.setPlayServicesCallbacks(this);
    initialize(game, cfg);    
    gameHelper.enableDebugLog(false);
    // initialize has already set the content view, so the ad views added here stack over the game
    // view. The banner is loaded first because it calls MMSDK.initialize before the interstitial
    // is created.
    loadBannerAd();
    loadInterstitialAd();   
    setupBilling();
    // The check runs after all setup, so a copy not installed by the Play Store still builds
    // everything before finish closes it.
    if(isInstalledFromPlayStore()==false){
      finish();
    }
  }
  
  /**
   * Returns true only when the recorded installer is exactly the Play Store package; a null
   * installer returns false.
   */
  private boolean isInstalledFromPlayStore(){
    String installer = getPackageManager().getInstallerPackageName(getPackageName());
    if (installer == null) {
      return false;
    }
    return installer.equals("com.android.vending");
  }
  
  private void setupBilling(){
    billingHelper = new BillingHelper(this, getResources().getString(R.string.inaapp_64_bitkey));      
    billingHelper.enableDebugLogging(true);
    billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
      @Override
      public void onSetupFinished(IabResult result) {
        Log.d("Breakout", "Setup finished.");
        if (!result.isSuccess()) {
          return;
        }
        // Inventory is queried only after setup succeeds; purchaseItem separately checks
        // isSetupDone before any purchase.
        billingHelper.queryInventoryAsync(inventoryListener);
      }
    });
  }
  
  /**
   * Requests made before billing setup completes are dropped silently. Request code 10001 routes
   * the result to the billing branch of onActivityResult.
   */
  public void purchaseItem(final String sku){
    if(!billingHelper.isSetupDone()){
      return;
    }    
    billingHelper.purchase(this, sku, "subs", 10001, purchaseListener, "myPurchaseItem");
  }
  
  /**
   * Creates the interstitial without fetching it. showInterstitial fetches it, and the listener
   * displays the ad as soon as a completed fetch has one available. Creation errors are swallowed.
   */
  private void loadInterstitialAd()
  {
    if(!Prefs.getBoolean("gamepurchase", Boolean.valueOf(false)))
    {
      try
      {
        interstitialAd = new MMInterstitial(this);
        interstitialAd.setApid(getResources().getString(R.string.adInterstitialId));
        interstitialAd.setListener(new RequestListener.RequestListenerImpl() {
          @Override
          public void requestCompleted(final MMAd mmAd) {
            if (interstitialAd.isAdAvailable()) {
              interstitialAd.display();
            }
          }
        });
      }
      catch(Exception ex){}
    }
  }
  
  private void loadBannerAd()
  {
    if(!Prefs.getBoolean("gamepurchase", Boolean.valueOf(false)))
    {
      try
      {
        MMSDK.initialize(this);
        MMSDK.trackConversion(this, getResources().getString(R.string.adGoalId));
        bannerAd = new MMAdView(this);
        bannerAd.setApid(getResources().getString(R.string.adBannerId));
        bannerAd.setId(MMSDK.getDefaultAdId());
  
        // Picks the widest standard size whose dp width fits the screen. With density 2.0 and a
        // 1080 px screen, 728 dp becomes 1456 px and is too wide, while 480 dp becomes 960 px and
        // fits. The result is a 480x60 dp banner laid out at 960x120 px.
        int bannerW = 320;
        int bannerH = 50;
        if(isScreenWidthAtLeast(728))
        {
          bannerW = 728;
          bannerH = 90;
        }
        else if(isScreenWidthAtLeast(480))
        {
          bannerW = 480;
          bannerH = 60;
        }    
   
        // The ad view gets its size in dp, while the layout params below need pixels.
        bannerAd.setWidth(bannerW);
        bannerAd.setHeight(bannerH);
        int rw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerW, getResources().getDisplayMetrics());
        int rh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerH, getResources().getDisplayMetrics());
   
        FrameLayout.LayoutParams adViewParams =  new FrameLayout.LayoutParams(rw, rh, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bannerAd.setLayoutParams(adViewParams);
        FrameLayout adContainer =  (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        adContainer.addView(bannerAd);
        // An ad is requested right away, but the view stays invisible until showBanner reveals it.
        bannerAd.getAd();
        bannerAd.setVisibility(View.INVISIBLE);
        bannerController = new BannerController(bannerAd);
  
        // Added after the network banner at the same position, so whichever is made visible covers
        // the slot.
        fallbackBanner = new AdBannerView(this,"banners");
        fallbackBanner.setLayoutParams(adViewParams);
        adContainer.addView(fallbackBanner);
        fallbackBanner.setVisibility(View.INVISIBLE);
      }
      catch(Exception ex){}
    }
  }
  
  /**
   * Converts the dp size to pixels for this display and compares it with the screen's pixel width;
   * an exact match counts as fitting.
   */
  private boolean isScreenWidthAtLeast(int size)
  {
    int realWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            size, getResources().getDisplayMetrics());
    return  realWidth <= getResources().getDisplayMetrics().widthPixels;
  }
  
  @Override
  protected void onResume()
  { 
    super.onResume();
    try
    {
      // Fetched again on each resume; a failure is swallowed and keeps the previous value.
      facebookManager = FacebookManager.getInstance(this);
    }
    catch(Exception ex){}
    if(bannerController != null)
    {
      bannerController.resume();
    }
  }
  
  @Override
  public void onDetachedFromWindow()
  {
    if (isFinishing() == true) 
    {
        //application is exiting - kill the android application process. Otherwise residual threads will keep running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
        super.onDetachedFromWindow();
  }
    
  @Override
  public void onBackPressed() 
  {
    // The back key depends on the current screen. In play it pauses instead of leaving. In the
    // main menu it first closes an open submenu, then offers the exit dialog. Any other screen
    // gets the default behaviour.
    final Screen gameScreen = game.getScreen();
    if(gameScreen instanceof PlayScreen)
    {
      ((PlayScreen) game.getScreen()).requestPause();
    } 
    else if(gameScreen instanceof MainMenuScreen)
    {
      //check if in menu or main menu screen
      if(((MainMenuScreen) game.getScreen()).screenState != MenuOption.NONE)
      {
        //navigate one level back
        ((MainMenuScreen) game.getScreen()).screenState = MenuOption.NONE;
      }
      else
      {
        //show exit dialog
        ((MainMenuScreen) game.getScreen()).onExit();
      }
    } else {
    super.onBackPressed();    
  }
  }
  
  @Override
  protected void onStart()
  {
    // The session opens before super.onStart and closes in onStop. GAME_EXIT is therefore logged
    // at every stop, including a move to the background.
    FlurryAgent.onStartSession(this, getResources().getString(R.string.flurryApikey));
    super.onStart();
  }
  
  @Override
  protected void onStop()
  {
    FlurryAgent.logEvent("GAME_EXIT");
    FlurryAgent.onEndSession(this);
    super.onStop();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void showExitDialog()
  {
    // Not cancelable, so only the buttons close it. YES finishes the activity, which leads to the
    // process kill in onDetachedFromWindow.
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    adb.setTitle("Exit");
    adb.setMessage("Are you sure?");
    adb.setCancelable(false);
    adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
      @Override             
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    });
    adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
      @Override             
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    final AlertDialog alert = adb.create();
    alert.show();
  }
  
  @Override
  public void onSignInFailed()
  {
    
  }
  
  @Override
  public void onSignInSucceeded()
  {
    
  }
  
  @Override
  public void refreshAds()
  {
    // Without a network nothing is posted; with one, the reload runs on the UI thread because it
    // touches a view.
    if(Messenger.checkNetwork(this, true))
    {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onReloadAds();
        }
      });
    }
  }
  
  /** Requests a fresh network banner; only refreshAds calls it, on the UI thread. */
  private void onReloadAds()
  {
    if(bannerAd!=null)
    {
      bannerAd.getAd();
    }
  }
  
  @Override
  public void showLedScore(LedMode ledMode, int score)
  {
    // Scores are submitted only when signed in; modes outside the two listed are ignored.
    if(!isPlayServicesSignedIn())
    {
      return;
    }
    switch(ledMode)
    {
      case LED_ID_FREE_FLOW:
        Games.Leaderboards.submitScore(getApiClient(), getResources().getString(R.string.led_free_flow), score);
        break;
      case LED_ID_TIME_ATTACK:
        Games.Leaderboards.submitScore(getApiClient(), getResources().getString(R.string.led_time_attack), score);
        break;
      default:
        break;
    }
  }
  
  @Override
  public void showLeaderboards()
  {
    if(isPlayServicesSignedIn())
    {
      // Request codes 111 and 222 are not 10001, so their results take the base-class and Facebook
      // path in onActivityResult.
      startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 111);
    }
    else
    {
      Messenger.showToast(this, "Not SignIn");
    }
  }
  
  @Override
  public void showAchievements()
  {
    if(isPlayServicesSignedIn())
    {
      startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 222);
    }
    else
    {
      Messenger.showToast(this, "Not SignIn");
    }
  }
  
  @Override
  public void showRank(RiderRank rank)
  {
    // Each listed rank unlocks the achievement named by its string resource; other ranks and
    // signed-out players do nothing.
    if(!isPlayServicesSignedIn())
    {
      return;
    }
    switch(rank)
    {
      case TA_1_SPEED_DEVIL:
        Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.ach_TA1_Speed_devil));
        break;
      case TA_2_FURIOUS_RIDER:
        Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.ach_TA2_Furious_Rider));
        break;
      case FF_1_LEARNER:
        Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.ach_FF1_Learner));
        break;
      case FF_2_AMATEUR_RIDER:
        Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.ach_FF2_Amateur_rider));
        break;
      case FF_3_MATURE_DRIVER:
        Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.ach_FF3_Mature_Driver));
        break;
      default:
        break;
    }
  }
  
  @Override
  public boolean isPlayServicesSignedIn()
  {
    return isSignedIn();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if(bannerController != null)
    {
      bannerController.pause();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The billing result gets first claim on its request code. The super call only runs if the
    // helper did not handle it. All other codes go to the base class and then to the Facebook
    // manager.
    if(requestCode == 10001)
    {
      // The base class sees a billing result only when the helper reports that it did not handle
      // it.
      if(!billingHelper.handleActivityResult(requestCode, resultCode, data))
      {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
    else
    {
      super.onActivityResult(requestCode, resultCode, data);
      try
      {
        // facebookManager is only assigned in onResume, and the catch also absorbs the case where it
        // is still null.
        facebookManager.onActivityResult(this, requestCode, resultCode, data);
      }
      catch(Exception ex){}
    }
  }

  public FacebookManager getFacebookManager()
  {
    return facebookManager;
  }
  
  @Override
  public void signIn()
  {
    beginUserInitiatedSignIn();
  }
  
  @Override
  public void showBanner()
  {
    // Visibility changes are posted to the UI thread. With a network the network banner is shown,
    // without one the fallback is shown, and neither appears once ads are purchased.
    runOnUiThread(new Runnable() {
    @Override
    public void run() {
      if(Messenger.checkNetwork(MainActivity.this, false))
      {
        if(bannerAd!=null && Prefs.getBoolean("gamepurchase", Boolean.valueOf(false))==false)
          bannerAd.setVisibility(View.VISIBLE);
      }
      else if(fallbackBanner!=null && Prefs.getBoolean("gamepurchase", Boolean.valueOf(false))==false)
      {
        fallbackBanner.setVisibility(View.VISIBLE);
      }
    }
    });
  }
  
  @Override
  public void showInterstitial()
  {
    runOnUiThread(new Runnable() {
    @Override
    public void run() {
      try{
        // This only starts a fetch; the display happens in the listener's requestCompleted.
        if(interstitialAd!=null && Prefs.getBoolean("gamepurchase", Boolean.valueOf(false))==false)
        {             
          interstitialAd.fetch();         
        } 
      }catch(Exception ex){}
    }
    });
  }
  
  @Override
  public void hideBanners()
  {
    // Hides both banners regardless of the purchase flag; the purchase listener relies on this to
    // remove ads immediately.
    runOnUiThread(new Runnable() {
    @Override
    public void run() {
      if(bannerAd!=null){
        bannerAd.setVisibility(View.INVISIBLE);
      }
      if(fallbackBanner!=null){
        fallbackBanner.setVisibility(View.INVISIBLE);
      }
    }
    });             
  }
  
  @Override
  public void logEvent(String message)
  {
    // Forwards straight to the Flurry session opened in onStart.
    FlurryAgent.logEvent(message);
  }
  
  @Override
  public void logEvent(String event,Map<String, String> parameters)
  {
    FlurryAgent.logEvent(event, parameters);
  } 
}
