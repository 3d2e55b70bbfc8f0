/*
 * Callbacks for a rewarded ad's display; a show failure carries a code and message, and reward
 * verification carries a message.
 */
package com.zj.zjsdk.api.v2.rewarded;

public interface ZJRewardedAdInteractionListener {
    void onRewardedAdShow();

    void onRewardedAdShowError(int code, String msg);

    void onRewardedAdClick();

    void onRewardVerify(String msg);

    void onRewardedAdClose();
}
