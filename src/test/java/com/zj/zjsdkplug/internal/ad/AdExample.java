/*
 * Drives all three ad kinds end to end in a single test that has no assertions, so its whole
 * output is printed. Each ad is bound through Ads.delegate before its listener is set or it is
 * shown, and its callbacks print as they arrive. The tube ad gets resume and destroy calls instead
 * of a show. At the end it prints the report log lines and the tracking paths the server recorded.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracking.TrackingServer;

/**
 * The host's part, under Robolectric: loads one ad of each kind, shows it and prints what the app,
 * the report log and the tracking stand-in received. Run: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    static void print(String line) {
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        // try-with-resources closes the server even if a step throws.
        try (TrackingServer server = new TrackingServer()) {
            // setup() takes the activity through create, start and resume, so it is live and not
            // finishing when ads are shown in it.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            BaseRewardedAd rewarded = new BaseRewardedAd() {
                @Override
                public void doShow(@NonNull Activity activity) {
                    // What an ad network does while its ad is on screen.
                    onEvent(4, 0, null, null);
                    onEvent(6, 0, "100 coins", null);
                    Bundle verification = new Bundle();
                    verification.putBoolean("isRewardValid", true);
                    verification.putString("transId", "t-1");
                    // The bundle goes in as the object argument. RewardedAdTest expects the SSV
                    // listener to receive true and this same bundle, with isRewardValid removed.
                    onEvent(10, 0, null, verification);
                    // Event 9 comes last because, per the tests, it closes the ad and ends it.
                    onEvent(9, 0, null, null);
                }
            };
            // posId is set before binding. bindingReadsTheDelegate expects the bound delegate's
            // reportParams to carry it.
            rewarded.setPosId("rewarded-1");
            // Binding must come before show: the destroy test expects a show on an ad with no
            // delegate to do nothing at all.
            Ads.delegate(rewarded, server, 60_000);
            rewarded.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
                public void onRewardedAdShow() { print("rewarded onRewardedAdShow"); }
                public void onRewardedAdShowError(int code, String msg) { print("rewarded onRewardedAdShowError " + code + " " + msg); }
                public void onRewardedAdClick() { print("rewarded onRewardedAdClick"); }
                public void onRewardVerify(String msg) { print("rewarded onRewardVerify " + msg); }
                public void onRewardedAdClose() { print("rewarded onRewardedAdClose"); }
            });
            // Set before show because doShow runs inside show, so event 10 fires during the call
            // on the next lines.
            rewarded.setSSVListener((valid, extra) -> print("rewarded onResponse " + valid + " " + extra));
            // Printed before show, so the output holds eCPM 120 and posId rewarded-1.
            print("rewarded getExtraInfo " + rewarded.getExtraInfo());
            rewarded.show(activity);
            // A second show of an ad that event 9 already ended. isValid is false by then, so this
            // output shows how show treats an ended ad.
            rewarded.show(activity);

            BaseSplashAd splash = new BaseSplashAd() {
                @Override
                public void doShow(ViewGroup container) {
                    onEvent(4, 0, null, null);
                }

                @Override
                public void onClosed() {
                    print("splash onClosed");
                }
            };
            splash.setPosId("splash-1");
            Ads.delegate(splash, server, 60_000);
            splash.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                public void onSplashAdShow() { print("splash onSplashAdShow"); }
                public void onSplashAdShowError(int code, String msg) { print("splash onSplashAdShowError " + code + " " + msg); }
                public void onSplashAdClick() { print("splash onSplashAdClick"); }
                public void onSplashAdClose() { print("splash onSplashAdClose"); }
            });
            print("splash getExtraInfo " + splash.getExtraInfo());
            // With attachFallback false, show watches the container, so removing the container
            // calls onClosed. splashDetachClosesOnce expects a splash left at the default never to
            // close this way.
            splash.attachFallback = false;
            FrameLayout container = new FrameLayout(activity);
            // The container is attached to the window before show, so removing it later counts as
            // a detach.
            activity.setContentView(container);
            // Removing the container on the next line should print splash onClosed once.
            splash.show(container);
            ((ViewGroup) container.getParent()).removeView(container);

            BaseTubeAd tube = new BaseTubeAd() {
            };
            // The fragment is assigned before binding, as TestTubeAd does in its constructor.
            tube.fragment = new Fragment();
            Ads.delegate(tube, server, 60_000);
            // The tube test expects each resume to send both tracking URLs, so these two resumes
            // give four hits.
            tube.onResume();
            tube.onResume();
            // After destroy, isActive is expected to print false.
            tube.onDestroy();
            print("tube isActive " + tube.isActive());

            // Reports are the Robolectric log entries under AdDelegate.TAG, in the order they were
            // written.
            for (String report : Ads.reports()) {
                print("report " + report);
            }
            // Eight hits are expected: 2 for the rewarded show, 2 for the splash show and 4 for
            // the two resumes. They may arrive asynchronously, so their order can vary.
            for (String path : server.paths(8)) {
                print("stand-in GET " + path);
            }
        }
    }
}
