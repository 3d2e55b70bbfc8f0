/*
 * Base for splash ads shown in a ViewGroup. Like the rewarded base, it routes bidding, validity,
 * eCPM and events through an optional AdDelegate and the app's interaction listener. It can also
 * watch the container's detach from the window: when attachFallback is cleared before show, a
 * listener on the container calls handleDetach, which uses the destroyed flag so the onClosed hook
 * runs at most once. attachFallback starts true, so this watching stays off unless a subclass
 * turns it on.
 */
package com.zj.zjsdkplug.internal.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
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
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseSplashAd extends ZJSplashAd implements AdController {
    @Nullable
    public AdDelegate delegate;
    @Nullable
    public ZJSplashAdInteractionListener interactionListener;
    @Nullable
    public ZJRewardListener rewardListener;
    /**
     * When set, the container's detach from the window is not watched.
     */
    public boolean attachFallback = true;
    public HashMap<String, Object> extraInfo;
    public String posId;
    /**
     * Set only by handleDetach, through compareAndSet; onDestroy leaves it untouched.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    @Nullable
    public View.OnAttachStateChangeListener attachListener;

    public final void setPosId(String posId) {
        this.posId = posId;
    }

    @NonNull
    public final AdDelegate getDelegate() {
        // A new placeholder is made on each call when no delegate is set, so nothing stored on it
        // is kept.
        return delegate == null ? new EmptyAdDelegate() : delegate;
    }

    @Override
    public final void setDelegate(AdDelegate delegate) {
        this.delegate = delegate;
        // The id is copied only here, so setPosId has to come first for it to reach the report
        // params.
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
        return new AdConfig(null, null, 2, null);
    }

    @Override
    public int getType() {
        return 0;
    }

    @NonNull
    public final Map<String, Object> getExtraInfo() {
        if (extraInfo == null) {
            // Cached after first use; built from an EmptyAdDelegate if called before setDelegate,
            // until onDestroy clears it.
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

    public final int getECPM() {
        return delegate == null ? 0 : delegate.getEcpm();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        delegate = null;
        interactionListener = null;
        rewardListener = null;
        if (extraInfo != null) {
            extraInfo.clear();
            extraInfo = null;
        }
    }

    public void setRewardListener(@NonNull ZJRewardListener listener) {
        this.rewardListener = listener;
    }

    public final void show(ViewGroup container) {
        if (isValid()) {
            // Unlike the rewarded base, there is no prepareShow step, and onShow gets false.
            getDelegate().onShow(false);
            AdTracker.track(getDelegate().trackData);
            // Detach watching is set up only when a subclass has cleared attachFallback.
            if (!attachFallback) {
                try {
                    attachListener = new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(@NonNull View v) {
                            // empty
                        }

                        @Override
                        public void onViewDetachedFromWindow(@NonNull View v) {
                            // Once handleDetach has run, later detaches do nothing.
                            if (!destroyed.get()) {
                                handleDetach(v);
                            }
                        }
                    };
                    container.addOnAttachStateChangeListener(attachListener);
                } catch (Throwable ignored) { // 不影响后续展示
                    attachFallback = true;
                    attachListener = null;
                }
            }
            doShow(container);
        } else {
            // Also reached after onDestroy, which nulls the delegate, so the error then goes to an
            // EmptyAdDelegate.
            getDelegate().reportError(993003, "广告过期，请重新请求");
        }
    }


    public abstract void doShow(ViewGroup container);

    @Override
    public void onResult(boolean success, @NonNull AdLoadResult result) throws Throwable {

    }

    @Override
    public final void onEvent(int event, int state, String msg, Object obj) {
        // Handles 2 (show error), 4 (shown), 5 (click) and 9 (closed); other codes, including
        // reward events, are ignored here. Codes 2 and 9 mark the ad finished on the delegate.
        switch (event) {
            case 2:
                if (interactionListener != null) {
                    interactionListener.onSplashAdShowError(state, msg);
                }
                getDelegate().onAdFinished();
                break;
            case 4:
                if (interactionListener != null) {
                    interactionListener.onSplashAdShow();
                }
                break;
            case 5:
                if (interactionListener != null) {
                    interactionListener.onSplashAdClick();
                }
                break;
            case 9:
                if (interactionListener != null) {
                    interactionListener.onSplashAdClose();
                }
                getDelegate().onAdFinished();
                break;
        }
    }

    /**
     * Empty hook that handleDetach calls when the container leaves the window; subclasses override
     * it to react.
     */
    public void onClosed() {
    }

    public final void setAdInteractionListener(ZJSplashAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public final void handleDetach(View v) {
        // compareAndSet makes the removal and onClosed happen once, even if detach is reported
        // more than once or from several threads.
        if (destroyed.compareAndSet(false, true)) {
            // Failures while removing the listener are swallowed so that onClosed still runs.
            if (v instanceof ViewGroup && attachListener != null) {
                try {
                    v.removeOnAttachStateChangeListener(attachListener);
                } catch (Throwable ignored) {
                }
            }
            attachListener = null;
            onClosed();
        }
    }
}
