// Stand-in for the Google Cast SDK, which is not served here: it plays the receiver in-process.
package com.google.android.gms.cast;

public final class MediaSeekOptions {
    private long position;
    private int resumeState;

    private MediaSeekOptions() {
    }

    /** In milliseconds. */
    public long getPosition() {
        return position;
    }

    public static final class Builder {
        private final MediaSeekOptions options = new MediaSeekOptions();

        public Builder setPosition(long position) {
            options.position = position;
            return this;
        }

        public Builder setResumeState(int resumeState) {
            options.resumeState = resumeState;
            return this;
        }

        public MediaSeekOptions build() {
            return options;
        }
    }
}
