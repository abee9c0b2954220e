// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
