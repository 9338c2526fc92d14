/*
 * Exercises the accessibility compat wrappers, ScrollerCompat, VelocityTrackerCompat and
 * ObjectLabeler against real framework objects under Robolectric, checking what each passes
 * through or computes.
 */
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
    // The anonymous subclass's overrides are reached through the platform provider that
    // getProvider returns. That provider unwraps each compat node into its AccessibilityNodeInfo.
    AccessibilityNodeProvider provider = (AccessibilityNodeProvider) new AccessibilityNodeProviderCompat() {
      @Override public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int id) {
        // Only id 7 has a node, so id 8 must come back null through the provider.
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

    // A provider without overrides answers with defaults: no node and no action handled.
    AccessibilityNodeProvider base = (AccessibilityNodeProvider) new AccessibilityNodeProviderCompat().getProvider();
    assertNull(base.createAccessibilityNodeInfo(7));
    assertFalse(base.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
  }

  @Test
  public void nodeHelpersReadBackWhatTheySet() {
    // The helpers take the node as a plain Object, so it is held as one here.
    Object node = AccessibilityNodeInfo.obtain();
    AccessibilityNodeInfoHelper.setClassName(node, "Button");
    AccessibilityNodeInfoHelper.setClickable(node, true);
    AccessibilityNodeInfoHelper.addAction(node, AccessibilityNodeInfo.ACTION_CLICK);
    AccessibilityNodeInfoHelper.addAction(node, AccessibilityNodeInfo.ACTION_FOCUS);
    AccessibilityNodeInfoHelper.setBoundsInParent(node, new Rect(1, 2, 3, 4));
    Rect bounds = new Rect();
    AccessibilityNodeInfoHelper.getBoundsInParent(node, bounds);
    assertEquals("Button", AccessibilityNodeInfoHelper.getClassName(node).toString());
    assertTrue(AccessibilityNodeInfoHelper.isClickable(node));
    // addAction accumulates bits, so CLICK then FOCUS reads back as their OR.
    assertEquals(AccessibilityNodeInfo.ACTION_CLICK | AccessibilityNodeInfo.ACTION_FOCUS,
        AccessibilityNodeInfoHelper.getActions(node));
    assertEquals(new Rect(1, 2, 3, 4), bounds);

    AccessibilityNodeInfoHelperJb.setVisibleToUser(node, true);
    AccessibilityNodeInfoHelperJb.setMovementGranularities(node, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
    assertTrue(AccessibilityNodeInfoHelperJb.isVisibleToUser(node));
    assertEquals(AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD,
        AccessibilityNodeInfoHelperJb.getMovementGranularities(node));

    ((AccessibilityNodeInfo) node).setViewIdResourceName("game:id/play");
    assertEquals("game:id/play", AccessibilityNodeInfoViewIdHelper.getViewIdResourceName(node));
  }

  @Test
  public void scrollerMovesTowardFinalAndAbortEndsThere() {
    ScrollerCompat scroller = ScrollerCompat.create(RuntimeEnvironment.getApplication(), null);
    // The final position is start plus delta: x 100 - 40 = 60 and y 50 + 60 = 110, reached over
    // 1000 ms.
    scroller.startScroll(100, 50, -40, 60, 1000);
    assertEquals(60, scroller.getFinalX());
    assertEquals(110, scroller.getFinalY());
    // Idling the main looper for 300 ms moves the clock part-way through the 1000 ms scroll, so
    // the offset lies strictly between start and final.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertTrue(scroller.computeScrollOffset());
    assertTrue(scroller.getCurrX() < 100 && scroller.getCurrX() > 60);
    assertTrue(scroller.getCurrY() > 50 && scroller.getCurrY() < 110);
    assertFalse(scroller.isFinished());
    // abortAnimation jumps straight to the final position and marks the scroll finished.
    scroller.abortAnimation();
    assertTrue(scroller.isFinished());
    assertEquals(60, scroller.getCurrX());
    assertEquals(110, scroller.getCurrY());
  }

  @Test
  public void velocityOfOnePointerHasTheMoveDirection() {
    VelocityTracker tracker = VelocityTracker.obtain();
    long t = SystemClock.uptimeMillis();
    tracker.addMovement(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    for (int i = 1; i <= 5; i++) {
      // Each move is 10 ms after the previous one, with x up by 10 and y down by 5. So x velocity
      // is positive and y velocity negative, in pixels per 1000 ms.
      tracker.addMovement(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 10, 100 - i * 5, 0));
    }
    tracker.computeCurrentVelocity(1000);
    // The single pointer of MotionEvent.obtain has id 0.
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
    // The label is the simple class name, '{' and the hex identity hash, with no closing brace.
    assertEquals("Object{" + Integer.toHexString(System.identityHashCode(plain)), sb.toString());

    sb.setLength(0);
    ObjectLabeler.appendObjectLabel(null, sb);
    assertEquals("null", sb.toString());

    sb.setLength(0);
    Object anon = new Object() {};
    ObjectLabeler.appendObjectLabel(anon, sb);
    // The anonymous class's simple name is empty, so the label falls back to the enclosing class
    // name with its $ number.
    assertTrue(sb.toString().matches("SupportClassesTest\\$\\d+\\{"
        + Integer.toHexString(System.identityHashCode(anon))));
  }
}
