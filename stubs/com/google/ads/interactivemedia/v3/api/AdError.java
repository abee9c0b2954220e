// Stand-in for the Google IMA SDK, which is not served here: the types the ads wrapper reads.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
