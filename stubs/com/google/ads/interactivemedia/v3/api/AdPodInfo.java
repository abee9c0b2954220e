// Stand-in for the Google IMA SDK, which is not served here: the types the ads wrapper reads.
package com.google.ads.interactivemedia.v3.api;

/** Where an ad stands in its pod; times in seconds, positions from 1. */
public interface AdPodInfo {
    double getTimeOffset();

    double getMaxDuration();

    int getTotalAds();

    int getAdPosition();
}
