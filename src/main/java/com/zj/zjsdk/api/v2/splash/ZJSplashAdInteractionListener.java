/*
 * Callbacks for a splash ad's display; only a show failure carries a code and message.
 */
package com.zj.zjsdk.api.v2.splash;

public interface ZJSplashAdInteractionListener {
    void onSplashAdShow();

    void onSplashAdShowError(int code, String msg);

    void onSplashAdClick();

    void onSplashAdClose();
}
