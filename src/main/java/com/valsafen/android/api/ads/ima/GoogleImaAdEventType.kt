/*
 * The Google IMA ad event types; AdEventAdapter matches a React Native subType against these names
 * ignoring case, so renaming an entry changes which subTypes it accepts.
 */
package com.valsafen.android.api.ads.ima

import com.valsafen.android.api.event.EventType

enum class GoogleImaAdEventType : EventType<GoogleImaAdEvent> {
    LOADED,
    AD_BREAK_STARTED,
    STARTED,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETED,
    AD_PROGRESS,
    AD_BREAK_ENDED,
    SKIPPED,
    AD_ERROR,
    AD_BUFFERING,
    AD_BREAK_FETCH_ERROR,
    CONTENT_PAUSE_REQUESTED,
    CONTENT_RESUME_REQUESTED,
    CUEPOINTS_CHANGED,
    CLICKED,
    TAPPED,
    ICON_TAPPED,
    ICON_FALLBACK_IMAGE_CLOSED
}
