package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

  @Test
  public void nodeProviderReachesSubclassAndUnwrapsNodes() {
    final AccessibilityNodeInfoCompat node = new AccessibilityNodeInfoCompat(AccessibilityNodeInfo.obtain());
    AccessibilityNodeProvider provider = (AccessibilityNodeProvider) new AccessibilityNodeProviderCompat() {
      @Override public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int id) {
        return id == 7 ? node : null;
      }
      @Override public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int id) {
        return Collections.singletonList(node);
      }
      @Override public boolean performAction(int id, int action, Bundle args) {
        return id == 7 && action == AccessibilityNodeInfo.ACTION_CLICK;
      }
    }.getProvider();
    assertSame(node.getInfo(), provider.createAccessibilityNodeInfo(7));
    assertNull(provider.createAccessibilityNodeInfo(8));
    assertSame(node.getInfo(), provider.findAccessibilityNodeInfosByText("go", 7).get(0));
    assertTrue(provider.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
    assertFalse(provider.performAction(7, AccessibilityNodeInfo.ACTION_FOCUS, null));

    AccessibilityNodeProvider base = (AccessibilityNodeProvider) new AccessibilityNodeProviderCompat().getProvider();
    assertNull(base.createAccessibilityNodeInfo(7));
    assertFalse(base.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
  }

  @Test
  public void nodeHelpersReadBackWhatTheySet() {
    Object node = AccessibilityNodeInfo.obtain();
    AccessibilityNodeInfoHelper.setClassName2(node, "Button");
    AccessibilityNodeInfoHelper.setClickable2(node, true);
    AccessibilityNodeInfoHelper.addAction2(node, AccessibilityNodeInfo.ACTION_CLICK);
    AccessibilityNodeInfoHelper.addAction2(node, AccessibilityNodeInfo.ACTION_FOCUS);
    AccessibilityNodeInfoHelper.setBoundsInParent2(node, new Rect(1, 2, 3, 4));
    Rect bounds = new Rect();
    AccessibilityNodeInfoHelper.getBoundsInParent2(node, bounds);
    assertEquals("Button", AccessibilityNodeInfoHelper.getClassName2(node).toString());
    assertTrue(AccessibilityNodeInfoHelper.isClickable2(node));
    assertEquals(AccessibilityNodeInfo.ACTION_CLICK | AccessibilityNodeInfo.ACTION_FOCUS,
        AccessibilityNodeInfoHelper.getActions2(node));
    assertEquals(new Rect(1, 2, 3, 4), bounds);

    AccessibilityNodeInfoHelperJb.setVisibleToUser2(node, true);
    AccessibilityNodeInfoHelperJb.setMovementGranularities2(node, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
    assertTrue(AccessibilityNodeInfoHelperJb.isVisibleToUser2(node));
    assertEquals(AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD,
        AccessibilityNodeInfoHelperJb.getMovementGranularities2(node));

    ((AccessibilityNodeInfo) node).setViewIdResourceName("game:id/play");
    assertEquals("game:id/play", AccessibilityNodeInfoViewIdHelper.getViewIdResourceName2(node));
  }

  @Test
  public void scrollerMovesTowardFinalAndAbortEndsThere() {
    ScrollerCompat scroller = ScrollerCompat.create(RuntimeEnvironment.getApplication(), null);
    scroller.startScroll2(100, 50, -40, 60, 1000);
    assertEquals(60, scroller.getFinalX2());
    assertEquals(110, scroller.getFinalY2());
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertTrue(scroller.computeScrollOffset2());
    assertTrue(scroller.getCurrX2() < 100 && scroller.getCurrX2() > 60);
    assertTrue(scroller.getCurrY2() > 50 && scroller.getCurrY2() < 110);
    assertFalse(scroller.isFinished2());
    scroller.abortAnimation2();
    assertTrue(scroller.isFinished2());
    assertEquals(60, scroller.getCurrX2());
    assertEquals(110, scroller.getCurrY2());
  }

  @Test
  public void velocityOfOnePointerHasTheMoveDirection() {
    VelocityTracker tracker = VelocityTracker.obtain();
    long t = SystemClock.uptimeMillis();
    tracker.addMovement(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    for (int i = 1; i <= 5; i++) {
      tracker.addMovement(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 10, 100 - i * 5, 0));
    }
    tracker.computeCurrentVelocity(1000);
    int pointerId = 0;
    assertTrue(VelocityTrackerCompat.getXVelocity(tracker, pointerId) > 0);
    assertTrue(VelocityTrackerCompat.getYVelocity(tracker, pointerId) < 0);
    tracker.recycle();
  }

  @Test
  public void objectLabelUsesClassNameAndIdentityHash() {
    StringBuilder sb = new StringBuilder();
    Object plain = new Object();
    ObjectLabeler.appendObjectLabel(plain, sb);
    assertEquals("Object{" + Integer.toHexString(System.identityHashCode(plain)), sb.toString());

    sb.setLength(0);
    ObjectLabeler.appendObjectLabel(null, sb);
    assertEquals("null", sb.toString());

    sb.setLength(0);
    Object anon = new Object() {};
    ObjectLabeler.appendObjectLabel(anon, sb);
    assertTrue(sb.toString().matches("SupportClassesTest\\$\\d+\\{"
        + Integer.toHexString(System.identityHashCode(anon))));
  }
}
