/*
 * Base for rewarded ads: it holds an optional AdDelegate and passes bidding, validity, eCPM and
 * show calls to it, and it turns the numeric events given to onEvent into calls on the app's
 * interaction and server-side-verification listeners. setPosId must come before setDelegate for
 * the position id to reach the delegate's report params. show checks validity and the Activity,
 * records the show through the delegate and AdTracker, then hands rendering to the subclass's
 * doShow. onDestroy drops the delegate and listeners, so later calls fall back to an
 * EmptyAdDelegate and report an eCPM of 0.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdSSVListener;
import com.zj.zjsdkplug.internal.core.AdDelegate;
import com.zj.zjsdkplug.internal.core.AdTracker;
import com.zj.zjsdkplug.internal.controller.AdController;
import com.zj.zjsdkplug.internal.controller.EmptyAdDelegate;
import com.zj.zjsdkplug.internal.model.AdConfig;
import com.zj.zjsdkplug.internal.model.AdLoadResult;
import com.zj.zjsdkplug.internal.util.ExtraInfoUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.report.params.AdReportParams;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRewardedAd extends ZJRewardedAd implements AdController {
    @Nullable
    public AdDelegate delegate;
    @Nullable
    public ZJRewardedAdInteractionListener interactionListener;
    @Nullable
    public ZJRewardedAdSSVListener ssvListener;

    public HashMap<String, Object> extraInfo;
    public String posId;

    public final void setPosId(String posId) {
        this.posId = posId;
    }

    @NonNull
    public final AdDelegate getDelegate() {
        // A fresh EmptyAdDelegate is made on each call when none is set, so callers never check
        // for null, but nothing set on that placeholder lasts from one call to the next.
        return delegate == null ? new EmptyAdDelegate() : delegate;
    }

    @Override
    public final void setDelegate(AdDelegate delegate) {
        this.delegate = delegate;
        // The id is copied only at this moment, so a posId set after the delegate never reaches
        // its report params.
        if (StringUtils.isNotEmpty(posId)) {
            AdReportParams reportParams = this.delegate.reportParams;
            if (reportParams != null) {
                reportParams.posId = posId;
            }
        }
    }

    @Override
    @NonNull
    public AdConfig getAdConfig() {
        return new AdConfig(null, null, 5, null);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public final int getECPM() {
        // Yields 0 before a delegate is set and after onDestroy.
        return delegate == null ? 0 : delegate.getEcpm();
    }

    @NonNull
    public final Map<String, Object> getExtraInfo() {
        // Built once, on first use, from whatever delegate is present then; if that happens before
        // setDelegate, the map comes from an EmptyAdDelegate and stays cached until onDestroy
        // clears it.
        if (extraInfo == null) {
            extraInfo = ExtraInfoUtils.create(getDelegate());
        }
        return extraInfo;
    }

    public final boolean isValid() {
        return delegate != null && delegate.isValid();
    }

    public final void onBidFailed(@NonNull BidFailedReason bidFailedReason) {
        if (delegate != null) {
            delegate.onBidFailed(bidFailedReason);
        }
    }

    public final void onBidSuccess(@NonNull BidSuccessInfo bidSuccessInfo) {
        if (delegate != null) {
            delegate.onBidSuccess(bidSuccessInfo);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        delegate = null;
        interactionListener = null;
        ssvListener = null;
        if (extraInfo != null) {
            extraInfo.clear();
            extraInfo = null;
        }
    }

    @Override
    public final void show(@NonNull Activity activity) {
        if (isValid()) {
            // Reached only for a valid ad; a finishing or destroyed Activity reports error 992012
            // and nothing is shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                getDelegate().reportError(992012, "Activity 为空或 Finished");
                return;
            }
            // prepareShow, onShow(true) and tracking all run before doShow, so the show is
            // recorded even if the subclass then fails to render.
            getDelegate().prepareShow();
            getDelegate().onShow(true);
            AdTracker.track(getDelegate().trackData);
            doShow(activity);
            return;
        }
        // Also reached after onDestroy, since the delegate is then null; the error then goes to an
        // EmptyAdDelegate.
        getDelegate().reportError(993003, "广告过期，请重新请求");
    }

    @Override
    public void onResult(boolean success, @NonNull AdLoadResult result) throws Throwable {

    }

    @Override
    public final void onEvent(int event, int state, String msg, Object obj) {
        // Event 10 carries the server-side verification result; it is handled apart from the other
        // events and returns early even when no SSV listener is set.
        if (event == 10) {
            if (ssvListener != null) {
                if (obj instanceof Bundle) {
                    Bundle extraInfo = (Bundle) obj;
                    // The flag defaults to false when absent, and it is removed from the caller's
                    // Bundle, so the listener sees only the remaining extras.
                    boolean isRewardValid = extraInfo.getBoolean("isRewardValid", false);
                    extraInfo.remove("isRewardValid");
                    ssvListener.onResponse(isRewardValid, extraInfo);
                } else {
                    // A payload that is not a Bundle is reported to the listener as a failed
                    // verification with error code 994001.
                    Bundle resultInfo = new Bundle();
                    resultInfo.putInt("errorCode", 994001);
                    resultInfo.putString("errorMsg", "解析失败");
                    ssvListener.onResponse(false, resultInfo);
                }
            }
            return;
        }
        // Handled codes are 2 (show error), 4 (shown), 5 (click), 6 (reward verified) and 9
        // (closed); any other code is ignored. Both 2 and 9 tell the delegate the ad has finished.
        switch (event) {
            case 2:
                if (interactionListener != null) {
                    interactionListener.onRewardedAdShowError(state, msg);
                }
                getDelegate().onAdFinished();
                break;
            case 4:
                if (interactionListener != null) {
                    interactionListener.onRewardedAdShow();
                }
                break;
            case 5:
                if (interactionListener != null) {
                    interactionListener.onRewardedAdClick();
                }
                break;
            case 6:
                // The delegate learns of the reward even when no interaction listener is set.
                getDelegate().onRewardVerified();
                if (interactionListener != null) {
                    interactionListener.onRewardVerify(msg);
                }
                break;
            case 9:
                if (interactionListener != null) {
                    interactionListener.onRewardedAdClose();
                }
                getDelegate().onAdFinished();
                break;
        }
    }

    @Override
    public final void setAdInteractionListener(ZJRewardedAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public final void setSSVListener(ZJRewardedAdSSVListener ssvListener) {
        this.ssvListener = ssvListener;
    }

    /**
     * Called only after the validity and Activity checks in show have passed and the show has been
     * recorded.
     */
    public abstract void doShow(@NonNull Activity activity);
}
