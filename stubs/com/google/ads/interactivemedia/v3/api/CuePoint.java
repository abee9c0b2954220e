// Stand-in for the Google IMA SDK, which is not served here: the types the ads wrapper reads.
package com.google.ads.interactivemedia.v3.api;

/** An ad break of a DAI stream, in milliseconds. */
public interface CuePoint {
    long getStartTimeMs();

    long getEndTimeMs();
}
