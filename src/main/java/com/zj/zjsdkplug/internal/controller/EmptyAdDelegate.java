/*
 * An AdDelegate subclass whose constructor leaves it with neither a controller nor report params.
 */
package com.zj.zjsdkplug.internal.controller;

import com.zj.zjsdkplug.internal.core.AdDelegate;

/**
 * Placeholder while no delegate is set: no controller, no report params, no tracking data, eCPM 0
 * and an expiry long past, so it is never valid.
 */
public class EmptyAdDelegate extends AdDelegate {
    public EmptyAdDelegate() {
        super(null);
        // AdDelegate's field initializer already ran inside super(), so this line undoes it.
        reportParams = null;
    }
}
