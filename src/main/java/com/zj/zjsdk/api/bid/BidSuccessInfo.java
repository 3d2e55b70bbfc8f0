package com.zj.zjsdk.api.bid;

/**
 * Handed in by the app when this ad won its own auction.
 */
public class BidSuccessInfo {
}
