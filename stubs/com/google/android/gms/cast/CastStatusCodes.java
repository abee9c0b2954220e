// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

public final class CastStatusCodes {
    private CastStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case 2004:
                return "APPLICATION_NOT_FOUND";
            case 2100:
                return "FAILED";
            default:
                return "UNKNOWN(" + statusCode + ")";
        }
    }
}
