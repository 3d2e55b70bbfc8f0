/*
 * Test helper that binds an ad the way a loader would. It creates a delegate with eCPM 120, an
 * expiry expiresInMs from now, and the server's /imp and /view URLs as tracking data, then hands
 * it to the controller. reports returns the captured log messages for the report tag, oldest
 * first.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.controller.AdController;
import com.zj.zjsdkplug.internal.core.AdDelegate;

import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import tracking.TrackingServer;

/**
 * What the loader does for a loaded ad, and what the report log received.
 */
final class Ads {
    static AdDelegate delegate(AdController controller, TrackingServer server, long expiresInMs) {
        AdDelegate delegate = new AdDelegate(controller);
        delegate.ecpm = 120;
        // A negative expiresInMs, as when the tests pass -1, gives an ad that is already expired.
        delegate.expireTime = System.currentTimeMillis() + expiresInMs;
        delegate.trackData = Arrays.asList(server.url("/imp"), server.url("/view"));
        controller.setDelegate(delegate);
        return delegate;
    }

    static List<String> reports() {
        return ShadowLog.getLogsForTag(AdDelegate.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
