/*
 * Implements the ShareCallbacks actions: sharing a score and inviting friends through the
 * simple-fb FacebookManager, opening store pages, and starting the remove-ads purchase. The
 * constructor installs a FacebookConfig built from string resources with three permissions, and
 * shows any failure's message as a toast. shareScore, inviteFriends and removeAds cast the Context
 * to MainActivity, so it must be one. When the user is logged out, the Facebook actions log in
 * first and do their work in onLogin. Otherwise they post the work to the UI thread. Results reach
 * the two listener fields, which show a toast only on success.
 */
package game;

import android.content.Context;

import com.pelrezo.toycar.MainActivity;
import com.pelrezo.toycar.R;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.List;

public class ShareController implements ShareCallbacks{

	/**
	 * Set once in the constructor. It is used for toasts, resource lookups and the MainActivity
	 * casts.
	 */
	private Context context;
	
	/**
	 * Shared by both invite paths. Only a completed invite shows a toast, and other outcomes do
	 * nothing.
	 */
	private final OnInviteListener inviteListener = new OnInviteListener() {
		
		@Override
		public void onFail(String reason) {
		}
		
		@Override
		public void onException(Throwable throwable) {
		}
		
		@Override
		public void onComplete(List<String> invitedFriends, String requestId) {
			Messenger.showToast(context, "Invte Success");
		}
		
		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Passed to publishFeedWithDialog. onComplete forwards the post id to onPosted, which shows a
	 * toast without using the id.
	 */
	private final OnPublishListener publishListener = new OnPublishListener() {
	    
	    @Override
	    public void onComplete(String postId) {
	        this.onPosted(postId);
	    }

		public void onPosted(String postId) {
			Messenger.showToast(context, "posted");
		}
		
		@Override
		public void onException(Throwable throwable) {
		}

		@Override
		public void onFail(String reason) {
		}

		@Override
		public void onThinking() {
		}
	};
	
	public ShareController(Context context)
	{
		this.context = context;

		try
		{
			// Set permissions
			FacebookPermission[] scopes = new FacebookPermission[]{
			    FacebookPermission.USER_PHOTOS,
			    FacebookPermission.EMAIL,
			    FacebookPermission.PUBLISH_ACTION
			 };
			 
			// Create configuration
			FacebookConfig config = new FacebookConfig.ConfigBuilder()
				    .setAppId(context.getResources().getString(R.string.facebookId))
				    .setNamespace(context.getResources().getString(R.string.fbNamespace))
				    .setPermissions(scopes)
				    .build();
				 
			// Set configuration
			FacebookManager.setSettings(config);
		}
		catch(Exception ex)
		{
			Messenger.showToast(context, ex.getMessage());
		}
	}
	
	@Override
	public void shareScore(final String score) {
		try
		{
			// Logged out: publishFeed runs only from onLogin, so a failed or refused login never
			// opens the feed dialog.
			if(!((MainActivity)context).getFacebookManager().isLoggedIn()){
				((MainActivity)context).getFacebookManager().login(new OnLoginListener() {
					
					@Override
					public void onThinking() {
					}
					
					@Override
					public void onNotAcceptingPermissions(FacebookPermission.DeniedPermission deniedPermission) {
						
					}
					
					@Override
					public void onLogin() {
						ShareController.this.publishFeed();
					}
					
					@Override
					public void onFail(String reason) {
					}
					
					@Override
					public void onException(Throwable throwable) {
					}
				});
			}
			else
			{
				((MainActivity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Already logged in: publishFeed is posted to the UI thread through
						// runOnUiThread.
						ShareController.this.publishFeed();
					}
				});
				
			}
		}
		catch(Exception ex)
		{
			// A failed cast or manager call here surfaces only as a generic toast.
			Messenger.showToast(context, "Internal error");
		}
	}

	@Override
	public void openMoreApps() {
		// The target address comes from the urlMoreApps string resource and is opened through
		// Messenger.openUrl.
		Messenger.openUrl(context, context.getResources().getString(R.string.urlMoreApps));
	}

	@Override
	public void removeAds() {
		// The purchase key is read from the removeAdskey string resource and handed to
		// MainActivity.purchaseItem on the UI thread.
		try {
			((MainActivity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((MainActivity)context).purchaseItem(
							context.getResources().getString(R.string.removeAdskey));
				}
			});
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void openReview() {
		Messenger.openUrl(context, context.getResources().getString(R.string.urlReview));
	}
	
	@Override
	public void inviteFriends(){
		try
		{
			// Follows the same login-then-act pattern as shareScore. Here the action is an invite
			// with a fixed message and payload string, reported to inviteListener.
			if(!((MainActivity)context).getFacebookManager().isLoggedIn()){
				((MainActivity)context).getFacebookManager().login(new OnLoginListener() {
					
					@Override
					public void onThinking() {
					}
					
					@Override
					public void onNotAcceptingPermissions(FacebookPermission.DeniedPermission deniedPermission) {
					}
					
					@Override
					public void onLogin() {
						((MainActivity)context).getFacebookManager().invite("I invite you to play Toy Car Climb and beat my score",
								inviteListener, "secret data");
					}
					
					@Override
					public void onFail(String reason) {
					}
					
					@Override
					public void onException(Throwable throwable) {
					}
				});
			}
			else
			{
				((MainActivity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity)context).getFacebookManager().invite("I invite you to play Toy Car Climb and beat my score", 
								inviteListener, "secret data");
					}
				});
				
			}
		}
		catch(Exception ex)
		{
			Messenger.showToast(context, "Internal error");
		}
	}
	
	private void publishFeed()
	{
	    // Builds a feed with fixed text, picture and store link, then opens it through
	    // publishFeedWithDialog. The outcome is reported to publishListener.
	    final Feed feed = new Feed.Builder()
	    .setMessage("")
	    .setName("Toy Car Climb")
	    .setCaption("Toy Car Climb")
	    .setDescription("I had played this super amazing Car Climb Game and it is very adictive, I can't stop playing this. Download Toy Car Climb now and Dare to Beat my Score")
	    .setPicture("https://images.example/toycar/icon.png")
	    .setLink("https://play.google.com/store/apps/details?id=com.pelrezo.toycar")
	    .build();
	    
	    ((MainActivity)context).getFacebookManager().publishFeedWithDialog(feed, true, this.publishListener);
	}
}
