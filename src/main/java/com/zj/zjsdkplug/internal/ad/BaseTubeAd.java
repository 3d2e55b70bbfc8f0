/*
 * Base for tube ads, which are exposed as a Fragment that subclasses put in the fragment field. It
 * keeps a delegate and three app listeners. Unlike the rewarded and splash bases, its onResult and
 * onEvent are final no-ops, getAdConfig returns null, setDelegate does not copy a position id, and
 * liveness is a plain boolean shown through isActive. Each onResume sends the delegate's track
 * data, and onDestroy clears all references and marks the ad inactive.
 */
package com.zj.zjsdkplug.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdInteractionListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdPageListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdVideoListener;
import com.zj.zjsdkplug.internal.core.AdDelegate;
import com.zj.zjsdkplug.internal.core.AdTracker;
import com.zj.zjsdkplug.internal.controller.AdController;
import com.zj.zjsdkplug.internal.controller.EmptyAdDelegate;
import com.zj.zjsdkplug.internal.model.AdConfig;
import com.zj.zjsdkplug.internal.model.AdLoadResult;

public abstract class BaseTubeAd extends ZJTubeAd implements AdController {
    public String posId;

    /**
     * Set only in onDestroy; isActive reports its inverse, so an ad is active from construction
     * until destroyed.
     */
    public boolean destroyed;

    public Fragment fragment = null;

    @Nullable
    public AdDelegate delegate;


    @Nullable
    public ZJTubeAdInteractionListener interactionListener;

    @Nullable
    public ZJTubeAdPageListener pageListener;

    @Nullable
    public ZJTubeAdVideoListener videoListener;

    @Override
    public final boolean isActive() {
        return !destroyed;
    }

    @Override
    public final void onResult(boolean success, @NonNull AdLoadResult result) {
    }


    @Override
    public final void onEvent(int event, int state, String msg, Object obj) {

    }

    @NonNull
    public final AdDelegate getDelegate() {
        // A new placeholder on each call when no delegate is set, so nothing stored on it
        // survives.
        return delegate == null ? new EmptyAdDelegate() : delegate;
    }

    @Override
    public final void setDelegate(AdDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final AdConfig getAdConfig() {
        // No ad config is supplied for this type.
        return null;
    }

    @Override
    public final int getType() {
        return 0;
    }

    public void onResume() {
        // Runs on every resume, so repeated resumes track repeatedly; after onDestroy the data
        // comes from an EmptyAdDelegate.
        AdTracker.track(getDelegate().trackData);
    }

    @Nullable
    public final Fragment getFragmentObject() {
        return fragment;
    }

    @Override
    public void onDestroy() {
        delegate = null;
        interactionListener = null;
        pageListener = null;
        videoListener = null;
        // From here isActive returns false.
        this.destroyed = true;
        fragment = null;
    }

    public void setInteractionListener(@NonNull ZJTubeAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setPageListener(@NonNull ZJTubeAdPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(@NonNull ZJTubeAdVideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
