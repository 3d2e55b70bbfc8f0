/*
 * onResult may throw any Throwable, so whoever calls it must handle failure. onEvent carries an
 * event code, a state, a message and an optional object, and AdDelegate.reportError calls it with
 * event 2 and the error code as the state.
 */
package com.zj.zjsdkplug.internal.controller;

import androidx.annotation.NonNull;

import com.zj.zjsdkplug.internal.core.AdDelegate;
import com.zj.zjsdkplug.internal.model.AdConfig;
import com.zj.zjsdkplug.internal.model.AdLoadResult;

/**
 * One ad as the SDK drives it: the loader hands it its delegate, its load result and the ad
 * network's events.
 */
public interface AdController {
    void setDelegate(AdDelegate delegate);

    AdConfig getAdConfig();

    int getType();

    void onResult(boolean success, @NonNull AdLoadResult result) throws Throwable;

    void onEvent(int event, int state, String msg, Object obj);

    void onDestroy();
}
