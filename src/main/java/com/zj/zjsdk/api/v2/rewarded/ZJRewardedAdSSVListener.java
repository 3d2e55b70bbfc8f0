/*
 * A one-method interface, usable as a lambda, that receives the server verification result.
 */
package com.zj.zjsdk.api.v2.rewarded;

import android.os.Bundle;

/**
 * Receives the result of the server-side reward verification.
 */
public interface ZJRewardedAdSSVListener {
    void onResponse(boolean isRewardValid, Bundle extraInfo);
}
