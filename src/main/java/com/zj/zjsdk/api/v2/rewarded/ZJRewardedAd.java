/*
 * The public rewarded ad type: callers read its eCPM, set an interaction listener, and show it in
 * a non-null Activity.
 */
package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class ZJRewardedAd {
    public abstract int getECPM();

    public abstract void show(@NonNull Activity activity);

    public abstract void setAdInteractionListener(ZJRewardedAdInteractionListener interactionListener);
}
