/*
 * Unit tests for BaseRewardedAd under Robolectric. Each test gets a fresh ad bound with posId p1,
 * eCPM 120 and a one-minute expiry, a new local tracking server, and a listener that records every
 * callback as a string in calls. Report lines are checked through the log lines AdDelegate writes,
 * and tracking through the paths the server recorded. There is one test each for binding, show,
 * show errors, event dispatch, server-side verification, bidding and destroy.
 */
package com.zj.zjsdkplug.internal.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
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
public class RewardedAdTest {
    /**
     * Records the Activity that doShow received. If it is null, show never got that far.
     */
    static class TestRewardedAd extends BaseRewardedAd {
        Activity shownIn;

        @Override
        public void doShow(@NonNull Activity activity) {
            shownIn = activity;
        }
    }

    /**
     * calls fills in callback order, so comparing lists checks both which callbacks fired and in
     * what order.
     */
    final List<String> calls = new ArrayList<>();
    final TestRewardedAd ad = new TestRewardedAd();
    TrackingServer server;
    AdDelegate delegate;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer();
        ad.setPosId("p1");
        // posId is set before binding, because the binding test expects the delegate's
        // reportParams to carry it.
        delegate = Ads.delegate(ad, server, 60_000);
        ad.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
            public void onRewardedAdShow() { calls.add("show"); }
            public void onRewardedAdShowError(int code, String msg) { calls.add("error " + code); }
            public void onRewardedAdClick() { calls.add("click"); }
            public void onRewardVerify(String msg) { calls.add("reward " + msg); }
            public void onRewardedAdClose() { calls.add("close"); }
        });
    }

    @After
    public void tearDown() {
        // Each setUp opens a new server, so each one is closed here.
        server.close();
    }

    @Test
    public void bindingReadsTheDelegate() {
        // The delegate's values show through the ad: eCPM 120 comes from Ads.delegate, and the
        // extra info has the shape ExtraInfoUtils.create builds.
        assertEquals("p1", delegate.reportParams.posId);
        assertEquals(120, ad.getECPM());
        assertTrue(ad.isValid());
        Map<String, Object> expected = new HashMap<>();
        // Integer 120, not a long or a string, because map equality compares values with equals.
        expected.put("ecpm", 120);
        expected.put("posId", "p1");
        assertEquals(expected, ad.getExtraInfo());
    }

    @Test
    public void showReportsTracksThenShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity);
        // Exactly two lines are expected: prepareShow, then show with hostChecked=true. A rewarded
        // show logs nothing else.
        assertEquals(Arrays.asList("prepareShow posId=p1", "show hostChecked=true posId=p1"), Ads.reports());
        // paths(2) waits up to 5 s for two hits before comparing, in case they are sent
        // asynchronously.
        assertEquals(Arrays.asList("/imp", "/view"), server.paths(2));
        // assertSame checks that doShow receives the very Activity passed to show, not just an
        // equal one.
        assertSame(activity, ad.shownIn);
    }

    @Test
    public void showErrorsReachTheListenerWithoutDoShow() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // finish() makes the activity finishing. The test expects show to reject it with 992012
        // before doShow runs.
        finishing.finish();
        ad.show(finishing);

        TestRewardedAd expired = new TestRewardedAd();
        // An expiry of -1 ms puts expireTime just before now, so isValid is already false and show
        // is expected to report 993003.
        Ads.delegate(expired, server, -1);
        // Reusing the first ad's listener puts both errors into the same calls list, in order.
        expired.setAdInteractionListener(ad.interactionListener);
        expired.show(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(Arrays.asList("error 992012", "error 993003"), calls);
        assertNull(ad.shownIn);
        assertNull(expired.shownIn);
    }

    @Test
    public void eventsReachTheListenerAndEndTheAd() {
        // Per the calls expected below, events 4, 5 and 6 map to show, click and reward
        // verification with the message, and none of them ends the ad.
        ad.onEvent(4, 0, null, null);
        ad.onEvent(5, 0, null, null);
        ad.onEvent(6, 0, "gold", null);
        assertTrue(ad.isValid());
        // Event 9 closes the ad, and the reports below show that onAdFinished ran.
        ad.onEvent(9, 0, null, null);
        assertFalse(ad.isValid());

        TestRewardedAd failed = new TestRewardedAd();
        // This second ad is bound without setPosId, so its report lines say posId=null.
        Ads.delegate(failed, server, 60_000);
        // Event 6 arrives before any listener is set, so no reward callback is recorded. The
        // rewardVerified report line is still expected.
        failed.onEvent(6, 0, "gold", null);
        failed.setAdInteractionListener(ad.interactionListener);
        // Event 2 carries the error code as its state, so 7 reaches onRewardedAdShowError and the
        // ad ends. The expected reports hold no error line, only finished.
        failed.onEvent(2, 7, "render failed", null);
        assertFalse(failed.isValid());
        assertEquals(Arrays.asList("show", "click", "reward gold", "close", "error 7"), calls);
        // Show, click and close add no report lines of their own; only reward verification and
        // finishing log.
        assertEquals(Arrays.asList("rewardVerified posId=p1", "finished posId=p1", "rewardVerified posId=null",
                "finished posId=null"), Ads.reports());
    }

    @Test
    public void serverSideVerification() {
        List<Object[]> responses = new ArrayList<>();
        // Each response is stored as a pair of validity and extra bundle, so both arguments can be
        // checked.
        ad.setSSVListener((valid, extra) -> responses.add(new Object[]{valid, extra}));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRewardValid", true);
        bundle.putString("transId", "t1");
        // With isRewardValid true, the listener is expected to get true and this same bundle, with
        // that key removed.
        ad.onEvent(10, 0, null, bundle);
        // A non-Bundle object and then null are each expected to give false, plus a bundle that
        // carries errorCode 994001 and an errorMsg.
        ad.onEvent(10, 0, null, "not a bundle");
        ad.onEvent(10, 0, null, null);

        assertEquals(true, responses.get(0)[0]);
        Bundle extra = (Bundle) responses.get(0)[1];
        assertSame(bundle, extra);
        assertFalse(extra.containsKey("isRewardValid"));
        assertEquals("t1", extra.getString("transId"));
        for (Object[] failed : responses.subList(1, 3)) {
            assertEquals(false, failed[0]);
            assertEquals(994001, ((Bundle) failed[1]).getInt("errorCode"));
            assertTrue(((Bundle) failed[1]).containsKey("errorMsg"));
        }
        // Verification never reaches the interaction listener.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void biddingResults() {
        // A won bid only logs, so the ad stays valid.
        ad.onBidSuccess(new BidSuccessInfo());
        assertTrue(ad.isValid());
        // AdDelegate.onBidFailed sets finished, so the ad turns invalid although its expiry is
        // still a minute away.
        ad.onBidFailed(new BidFailedReason());
        assertFalse(ad.isValid());
        assertEquals(Arrays.asList("bidSuccess posId=p1", "bidFailed posId=p1"), Ads.reports());
    }

    @Test
    public void destroyDropsListenersAndDelegate() {
        // Destroy is expected to drop the delegate. After it, isValid is false, eCPM reads 0, and
        // a show does nothing, not even an error callback.
        ad.onDestroy();
        assertFalse(ad.isValid());
        assertNull(ad.delegate);
        assertEquals(0, ad.getECPM());
        // The activity is live, so the empty result comes from the destroyed state and not from a
        // finishing activity.
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(calls.isEmpty());
        assertNull(ad.shownIn);
    }
}
