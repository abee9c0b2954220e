// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

import org.json.JSONObject;

/** The item the receiver plays: its media and the custom data it was loaded with. */
public final class MediaQueueItem {
    private final MediaInfo media;
    private final JSONObject customData;

    public MediaQueueItem(MediaInfo media, JSONObject customData) {
        this.media = media;
        this.customData = customData;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
