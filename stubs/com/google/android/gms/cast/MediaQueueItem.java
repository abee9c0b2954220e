// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

import org.json.JSONObject;

/** The item the receiver plays, with the custom data it was loaded with. */
public final class MediaQueueItem {
    private final JSONObject customData;

    public MediaQueueItem(JSONObject customData) {
        this.customData = customData;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
