/*
 * An empty interface for reward callbacks; it declares no methods.
 */
package com.zj.zjsdk.api.v2;

public interface ZJRewardListener {
}
