/*
 * Holds the state of one ad that the ad classes read: eCPM, expiry, tracking URLs and report
 * params, plus a finished flag. Only onAdFinished and onBidFailed set that flag, and nothing here
 * clears it, so once an ad ends it stays invalid even if its expiry is far off. Every callback
 * writes one log line through report. reportError also passes event 2 back to controller.onEvent.
 */
package com.zj.zjsdkplug.internal.core;

import android.util.Log;

import androidx.annotation.Nullable;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdkplug.internal.controller.AdController;
import com.zj.zjsdkplug.internal.report.params.AdReportParams;

import java.util.List;

/**
 * The SDK-side state of one loaded ad. Whoever loaded the ad creates it for its controller and
 * hands it to controller.setDelegate. Each event is reported as one log line with the posId; the
 * log stands in for the upload to the ad service's report server.
 */
public class AdDelegate {
    public static final String TAG = "ZJAdReport";

    @Nullable
    public final AdController controller;
    @Nullable
    public AdReportParams reportParams = new AdReportParams();
    @Nullable
    public List<String> trackData;
    public int ecpm;
    /**
     * Wall-clock time in ms after which the ad can no longer be shown.
     */
    public long expireTime;
    private boolean finished;

    public AdDelegate(@Nullable AdController controller) {
        this.controller = controller;
    }

    public int getEcpm() {
        return ecpm;
    }

    public boolean isValid() {
        // This is a strict less-than. With expireTime 1000 the ad is valid at 999 ms and invalid
        // at 1000. The default expireTime of 0 is never valid.
        return !finished && System.currentTimeMillis() < expireTime;
    }

    public void reportError(int code, String msg) {
        report("error " + code + " " + msg);
        if (controller != null) {
            // The error code travels as the state argument. With no controller, the error is only
            // logged.
            controller.onEvent(2, code, msg, null);
        }
    }

    public void onAdFinished() {
        finished = true;
        report("finished");
    }

    public void prepareShow() {
        report("prepareShow");
    }

    public void onShow(boolean hostChecked) {
        report("show hostChecked=" + hostChecked);
    }

    public void onRewardVerified() {
        report("rewardVerified");
    }

    public void onBidSuccess(BidSuccessInfo info) {
        report("bidSuccess");
    }

    public void onBidFailed(BidFailedReason reason) {
        // An ad that lost the app's auction is not shown.
        finished = true;
        report("bidFailed");
    }

    private void report(String event) {
        // posId is read when the line is written, so later changes to reportParams show up in
        // later lines. Null params log posId=null.
        Log.i(TAG, event + " posId=" + (reportParams == null ? null : reportParams.posId));
    }
}
