/*
 * A text track whose mode can be set to DISABLED or SHOWING.
 */
package com.valsafen.android.api.player.track.texttrack

import com.valsafen.android.api.player.track.Track

interface TextTrack : Track {
    var mode: TextTrackMode
}
