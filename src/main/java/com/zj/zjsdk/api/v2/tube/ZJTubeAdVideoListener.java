/*
 * An empty interface; it declares no tube video callbacks.
 */
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdVideoListener {
}
