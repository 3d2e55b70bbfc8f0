/*
 * Tests BaseSplashAd and BaseTubeAd under Robolectric. Each test starts with a splash ad bound
 * with posId p2, eCPM 120, a one-minute expiry and the URLs of a fresh local server, plus a
 * listener that records callbacks in calls. Splash ads are shown in a container attached to a live
 * activity's window, and removing that container drives the close-on-detach behavior. The tube
 * test binds its own ad and counts tracking hits per resume.
 */
package com.zj.zjsdkplug.internal.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdkplug.internal.core.AdDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTubeAdTest {
    /**
     * Keeps the container that doShow received and counts onClosed calls, so a test can check that
     * closing happens exactly once.
     */
    static class TestSplashAd extends BaseSplashAd {
        ViewGroup shownIn;
        int closed;

        @Override
        public void doShow(ViewGroup container) {
            shownIn = container;
        }

        @Override
        public void onClosed() {
            closed++;
        }
    }

    static class TestTubeAd extends BaseTubeAd {
        /**
         * The fragment is set in the constructor, so it exists before Ads.delegate binds the ad.
         */
        TestTubeAd() {
            fragment = new Fragment();
        }
    }

    final List<String> calls = new ArrayList<>();
    final TestSplashAd ad = new TestSplashAd();
    TrackingServer server;
    AdDelegate delegate;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer();
        ad.setPosId("p2");
        delegate = Ads.delegate(ad, server, 60_000);
        ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
            public void onSplashAdShow() { calls.add("show"); }
            public void onSplashAdShowError(int code, String msg) { calls.add("error " + code); }
            public void onSplashAdClick() { calls.add("click"); }
            public void onSplashAdClose() { calls.add("close"); }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A container attached to a real Activity's window. */
    static FrameLayout attachedContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The detach tests need the container in a window, or removing it would not count as a
        // detach.
        assertTrue(container.isAttachedToWindow());
        return container;
    }

    @Test
    public void splashShowTracksThenShows() throws Exception {
        FrameLayout container = attachedContainer();
        ad.show(container);
        // Unlike a rewarded show, no prepareShow line is expected, and hostChecked is false.
        assertEquals(Arrays.asList("show hostChecked=false posId=p2"), Ads.reports());
        // Both URLs are expected on show, and paths(2) waits for them.
        assertEquals(Arrays.asList("/imp", "/view"), server.paths(2));
        assertSame(container, ad.shownIn);

        TestSplashAd expired = new TestSplashAd();
        // An expiry of -1 makes the ad invalid at once. Its show is expected to fail with 993003
        // and skip doShow, even in this attached container.
        Ads.delegate(expired, server, -1);
        expired.setAdInteractionListener(ad.interactionListener);
        expired.show(container);
        assertEquals(Arrays.asList("error 993003"), calls);
        assertNull(expired.shownIn);
    }

    @Test
    public void splashDetachClosesOnce() {
        FrameLayout container = attachedContainer();
        // With attachFallback false, show watches the container for detach. The watchless ad below
        // keeps the default and is expected never to close.
        ad.attachFallback = false;
        ad.show(container);
        ViewGroup parent = (ViewGroup) container.getParent();
        // The first removal calls onClosed once.
        parent.removeView(container);
        assertEquals(1, ad.closed);
        // Re-adding and removing the container, then calling handleDetach directly, must not close
        // the ad a second time.
        parent.addView(container);
        parent.removeView(container);
        ad.handleDetach(container);
        assertEquals(1, ad.closed);

        TestSplashAd watchless = new TestSplashAd();
        Ads.delegate(watchless, server, 60_000);
        FrameLayout other = attachedContainer();
        // At the default attachFallback, removing the container leaves closed at 0.
        watchless.show(other);
        ((ViewGroup) other.getParent()).removeView(other);
        assertEquals(0, watchless.closed);
    }

    @Test
    public void splashEventsReachTheListener() {
        // Events 4 and 5 give show and click. Events 6 and 10 add no splash callback, and none of
        // these ends the ad.
        ad.onEvent(4, 0, null, null);
        ad.onEvent(5, 0, null, null);
        ad.onEvent(6, 0, "gold", null);
        ad.onEvent(10, 0, null, null);
        assertTrue(ad.isValid());
        // Event 9 closes the splash and ends it, as it does for a rewarded ad.
        ad.onEvent(9, 0, null, null);
        assertFalse(ad.isValid());
        assertEquals(Arrays.asList("show", "click", "close"), calls);

        TestSplashAd failed = new TestSplashAd();
        Ads.delegate(failed, server, 60_000);
        failed.setAdInteractionListener(ad.interactionListener);
        // Event 2 with state 7 reaches onSplashAdShowError as code 7 and ends the ad.
        failed.onEvent(2, 7, "render failed", null);
        assertFalse(failed.isValid());
        // Index 3 comes after show, click and close from the first ad, because the listener is
        // shared.
        assertEquals("error 7", calls.get(3));
    }

    @Test
    public void splashBindingBiddingAndDestroy() {
        assertEquals("p2", delegate.reportParams.posId);
        assertEquals(120, ad.getECPM());
        Map<String, Object> expected = new HashMap<>();
        expected.put("ecpm", 120);
        expected.put("posId", "p2");
        assertEquals(expected, ad.getExtraInfo());

        ad.onBidSuccess(new BidSuccessInfo());
        assertTrue(ad.isValid());
        // As with a rewarded ad, a lost bid ends the ad and a won bid does not.
        ad.onBidFailed(new BidFailedReason());
        assertFalse(ad.isValid());
        assertEquals(Arrays.asList("bidSuccess posId=p2", "bidFailed posId=p2"), Ads.reports());

        // Destroy is expected to drop both the delegate and the listener, leaving eCPM at 0.
        ad.onDestroy();
        assertNull(ad.delegate);
        assertNull(ad.interactionListener);
        assertEquals(0, ad.getECPM());
    }

    @Test
    public void tubeFragmentResumesAndDestroy() throws Exception {
        TestTubeAd tube = new TestTubeAd();
        Fragment fragment = tube.fragment;
        Ads.delegate(tube, server, 60_000);
        // getFragmentObject returns the very fragment that was set before binding.
        assertSame(fragment, tube.getFragmentObject());
        assertTrue(tube.isActive());
        // Each resume is expected to send both URLs, so two resumes give four hits.
        tube.onResume();
        tube.onResume();
        List<String> paths = server.paths(4);
        // Hits from the two resumes may interleave, so the paths are sorted first; sort(null) uses
        // natural String order.
        paths.sort(null);
        assertEquals(Arrays.asList("/imp", "/imp", "/view", "/view"), paths);

        tube.onDestroy();
        assertFalse(tube.isActive());
        assertNull(tube.getFragmentObject());
        assertNull(tube.delegate);
        // A resume after destroy must send nothing.
        tube.onResume();
        // There is no hit to wait for, so a fixed 300 ms sleep gives any stray request time to
        // arrive.
        Thread.sleep(300);
        // paths(0) returns at once, and the count must still be 4.
        assertEquals(4, server.paths(0).size());
    }
}
