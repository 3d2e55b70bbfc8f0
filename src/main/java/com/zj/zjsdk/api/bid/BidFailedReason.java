package com.zj.zjsdk.api.bid;

/**
 * Handed in by the app when this ad lost its own auction.
 */
public class BidFailedReason {
}
