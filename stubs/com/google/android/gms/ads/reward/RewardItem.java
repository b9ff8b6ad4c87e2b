/*
 * Stand-in for Google Mobile Ads' reward item: the project reads nothing from it.
 */
package com.google.android.gms.ads.reward;

/**
 * A class with no members here; in Google Mobile Ads it is an interface with getType and
 * getAmount.
 */
public class RewardItem {
}
