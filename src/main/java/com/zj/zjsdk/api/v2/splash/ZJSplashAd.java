/*
 * An empty abstract base for the public splash ad type.
 */
package com.zj.zjsdk.api.v2.splash;

public abstract class ZJSplashAd {
}
