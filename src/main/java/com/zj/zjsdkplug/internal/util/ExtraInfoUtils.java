/*
 * Builds a new map on each call, holding the delegate's eCPM as an Integer. The posId key is
 * present only when report params exist, and it may map to null.
 */
package com.zj.zjsdkplug.internal.util;

import androidx.annotation.NonNull;

import com.zj.zjsdkplug.internal.core.AdDelegate;

import java.util.HashMap;

public final class ExtraInfoUtils {
    @NonNull
    public static HashMap<String, Object> create(@NonNull AdDelegate delegate) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("ecpm", delegate.getEcpm());
        if (delegate.reportParams != null) {
            extraInfo.put("posId", delegate.reportParams.posId);
        }
        return extraInfo;
    }
}
