// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The real Status also counts negative codes as success; this stub counts only 0.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }
}
