/*
 * Converts a source description's text track descriptions into cast text tracks, in the same
 * order; CastMediaManager.load uses the result as the media tracks of the loaded item.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TextTrackDescription

class TextTrackMapper {
    fun buildTextTrackList(source: SourceDescription): List<MediaTrack> {
        val tracks:List<TextTrackDescription> = source.textTracks
        val remoteTracks: MutableList<MediaTrack> = ArrayList()
        for (i in tracks.indices) {
            val t = tracks[i]
            // The track id is the description's index, so ids start at 0; e.g. the third
            // description gets id 2.
            val languageTrack = MediaTrack.Builder(i.toLong(), MediaTrack.TYPE_TEXT)
                .setContentId(t.src)
                .setLanguage(t.srclang)
                .setName(t.label)
                .build()
            remoteTracks.add(languageTrack)
        }
        return remoteTracks.toList()
    }
}
