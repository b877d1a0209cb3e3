/*
 * Final concrete subclass of LYSDKBidAdListener.Simple that adds no members.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKBidAdListener;

public final class SimpleBidAdListener extends LYSDKBidAdListener.Simple {
}
