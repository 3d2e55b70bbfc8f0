package com.zj.zjsdkplug.internal.model;

/**
 * The result of one load, handed to AdController.onResult.
 */
public class AdLoadResult {
}
