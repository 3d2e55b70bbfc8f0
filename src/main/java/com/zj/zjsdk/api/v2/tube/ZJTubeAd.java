/*
 * The public tube ad type, which exposes only whether it is active.
 */
package com.zj.zjsdk.api.v2.tube;

public abstract class ZJTubeAd {
    public abstract boolean isActive();
}
