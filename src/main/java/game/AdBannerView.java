/*
 * Shows a rotating strip of banner images from the app's assets, each tied to a link that opens on
 * tap. Construction reads an xml list through BannerXmlParser, loads each named image from the
 * asset folder, and keeps the images and their urls in two lists selected by currentIndex. A
 * SlideTimer steps to another banner at a fixed period while the window has focus, posting each
 * step to the UI thread; a horizontal fling steps by hand and resets the timer. The view must be
 * created with an Activity context, because setup casts the context to Activity to reach the
 * window manager.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AdBannerView extends ImageSwitcher implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        ViewSwitcher.ViewFactory {

    /**
     * Static, so shared by every instance and set from the first banner's minimum size; the view
     * initialised most recently decides them, and they stay 0 until some banner loads.
     */
    public static int bannerWidth;
    public static int bannerHeight;
    private int currentIndex;
    /**
     * Milliseconds between automatic switches, read each time the timer starts, so a change takes
     * effect from the next start or restart.
     */
    private long switchingDelay = 6000;
    private GestureDetector gestureDetector;
    private SlideTimer slideTimer;
    private String imageFolder = "banners";
    private String xmlFile = "ads.xml";
    private TranslateAnimation inFromRightAnimation, outToLeftAnimation;
    private BannerXmlParser parser;
    private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    private ArrayList<String> links = new ArrayList<String>();

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode())
            init();
    }

    public AdBannerView(Context context, String folder) {
        super(context);
        imageFolder = folder;
        init();

    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) super.getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        gestureDetector = new GestureDetector(getContext(), this);
        parser = new BannerXmlParser(getContext(), imageFolder, xmlFile);

        slideTimer = new SlideTimer();

        // With no image entries nothing else is set up and the view stays blank; the timer object
        // still exists, so focus changes keep working, and a timer step does nothing because the
        // image list is empty.
        if (parser.getImages().size() <= 0)
            return;

        setupAnimations();

        loadBanners();
        // Images the xml names but the folder lacks are skipped, which can leave none at all.
        if (drawables.isEmpty())
            return;

        // The factory must be set before setImageDrawable, which needs the switcher's child views
        // to exist.
        this.setFactory(this);
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setImageDrawable(drawables.get(currentIndex));
        bannerHeight = drawables.get(currentIndex).getMinimumHeight();
        bannerWidth = drawables.get(currentIndex).getMinimumWidth();
    }

    private void setupAnimations() {
        inFromRightAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRightAnimation.setDuration(200);
        outToLeftAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeftAnimation.setDuration(200);
    }

    private void loadBanners() {
        Resources res = getResources();
        ArrayList<String> images = parser.getImages();

        for (int i = 0, l = images.size(); i < l; i++) {
            Drawable drawable;
            try {
                // A null drawable is skipped quietly, while a thrown exception is logged and the
                // loop goes on with the next name.
                drawable = AssetUtils.loadDrawable(res, imageFolder,
                        images.get(i));
                if (drawable != null) {
                    drawable.setFilterBitmap(true);
                    drawables.add(drawable);
                    // Pairs the image with the url at the same position in the xml, so one index
                    // selects both the picture and its link.
                    links.add(parser.getUrls().get(i));
                }
            } catch (Exception e) {
                Log.e(getContext().getPackageName().getClass().toString(),
                        images.get(i)
                                + " not found. Please Check XML file and asset/banner folder");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            slideTimer.start();
        } else {
            slideTimer.stop();
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * The timer's thread ends with the view, so it cannot keep it alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        slideTimer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Called by the switcher to create the two image views it alternates between; FIT_XY stretches
     * each banner to fill the view, ignoring its aspect ratio.
     */
    public View makeView() {
        ImageView v = new ImageView(getContext());
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return v;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for the down event lets the view's own click handling see the press;
        // when a fling is recognised the up event is consumed here, so the swipe does not also
        // fire onClick.
        return gestureDetector.onTouchEvent(event);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Restarting pushes the next automatic switch a full delay away from the swipe.
        slideTimer.restart();
        // A swipe that ends to the left of where it started goes to the previous banner; any other
        // fling goes to the next one.
        if (e1.getX() > e2.getX()) {
            showPrevious();
        } else {
            showNext();
        }

        return true;
    }

    public void showNext() {
        if (drawables.isEmpty())
            return;
        this.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                android.R.anim.slide_in_left));
        this.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                android.R.anim.slide_out_right));
        // Wraps from the last banner to the first, so with three banners index 2 becomes 0.
        currentIndex = currentIndex < (drawables.size() - 1) ? currentIndex + 1
                : 0;
        // ImageSwitcher.setImageDrawable calls showNext itself, so the image goes into the next
        // view here and the switch is the platform's own.
        ((ImageView) getNextView()).setImageDrawable(drawables.get(currentIndex));
        super.showNext();
    }

    public void showPrevious() {
        if (drawables.isEmpty())
            return;
        this.setInAnimation(inFromRightAnimation);
        this.setOutAnimation(outToLeftAnimation);
        // Wraps the other way, so with three banners index 0 becomes 2.
        currentIndex = currentIndex <= 0 ? drawables.size() - 1 : currentIndex - 1;
        ((ImageView) getNextView()).setImageDrawable(drawables.get(currentIndex));
        super.showPrevious();
    }

    public void onClick(View v) {
        try {
            // Opens the link of the banner now shown; a failure, such as no app handling the url,
            // is logged and the tap is ignored.
            String url = links.get(currentIndex);
            getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.d("Launch App World", e.getMessage());
        }
    }

    public void setImageFolder(String assetFolder) {
        imageFolder = assetFolder;
    }

    public void setSwitchingTimeDelay(long millis) {
        switchingDelay = millis;
    }

    class SlideTimer extends java.util.Timer {

        private TimerTask task;

        public void start() {
            if (task == null) {
                task = createTask();
                // The first run comes after one delay, then one run follows each further delay; a
                // null task means the timer is stopped.
                schedule(task, switchingDelay, switchingDelay);
            }
        }

        private void restart() {
            stop();
            start();
        }

        public void stop() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }

        private TimerTask createTask() {
            return new TimerTask() {
                public void run() {
                    // A TimerTask runs on the timer's background thread, and views may only be
                    // changed on the UI thread, so the step is posted to this view.
                    post(new Runnable() {
                        public void run() {
                            showPrevious();
                        }
                    });
                }
            };
        }
    }

}
