/*
 * Drives remote playback for one cast session. It loads a source description onto the receiver,
 * sets active tracks, and creates or drops a CastPlaybackController as media status updates
 * arrive. As a RemoteMediaClient callback it registers itself on construction. onStatusUpdated
 * builds a controller once a media session exists, then requests a fresh status whose result,
 * through CastSyncResultCallback, syncs that controller again. detach and release both unregister
 * the callback, but only detach also drops the controller; the three track id fields are always
 * sent together as one active set.
 */
package com.valsafen.android.internal.cast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.internal.date.DateUtils
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import org.json.JSONObject

internal class CastMediaManager(
    private val castSession: CastSession,
    val castErrorListener: CastErrorListener,
    castStrategy: CastStrategy,
    private val trackChangeListener: TrackChangeListener,
    private val chromecastPlayerState: PlayerStateTracker,
    joining: Boolean
) : RemoteMediaClient.Callback() {
    /**
     * Construction throws if the session has no remote media client.
     */
    private val remoteMediaClient: RemoteMediaClient = castSession.remoteMediaClient!!
    private var trackMapper: TextTrackMapper = TextTrackMapper()
    private var videoTrackId: Long? = null
    private var textTrackId: Long? = null
    private var audioTrackId: Long? = null
    /**
     * Guards the callback so it is added at most once and removed only after it was added.
     */
    private var registered: Boolean = false
    private var playbackController: CastPlaybackController? = null

    private fun register() {
        if (registered) {
            return
        }
        registered = true
        remoteMediaClient.registerCallback(this)
    }

    fun detach() {
        if (registered) {
            registered = false
            remoteMediaClient.unregisterCallback(this)
        }
        // After detach, refreshStatus re-registers the callback but has no controller to refresh
        // until the next status update creates one.
        playbackController?.unregisterListeners()
        playbackController = null
    }

    fun release() {
        if (registered) {
            registered = false
            remoteMediaClient.unregisterCallback(this)
        }
        playbackController?.release()
    }

    fun refreshStatus() {
        register()
        playbackController?.refreshStatus()
    }

    fun notifyStateChange() {
        playbackController?.notifyStateChange()
    }

    fun getActiveTrackIds(): List<Long> {
        // Returns an empty list when there is no client, no status or no active ids.
        val status = castSession.remoteMediaClient?.mediaStatus ?: return emptyList()
        val activeTrackIds = status.activeTrackIds ?: return emptyList()
        return activeTrackIds.toList()
    }


    @Suppress("ReplaceGetOrSet")
    fun load(
        source: SourceDescription?,
        durationSeconds: Double,
        currentTime: Double,
        playbackRate: Double
    ) {
        // A null source stops the receiver instead of loading anything.
        if (source == null) {
            remoteMediaClient.stop()
            return
        }
        val metadata: MediaMetadata
        // Chromecast metadata maps its known fields to cast keys; the poster is added before the
        // listed images, so it comes first in the image list.
        if (source.metadata is ChromecastMetadataDescription) {
            val theoMetadata = source.metadata as ChromecastMetadataDescription
            metadata = MediaMetadata(theoMetadata.type.nativeType)
            if (theoMetadata.releaseDate != null) {
                val calendar = DateUtils.parseSimpleDateStringToCalendar(theoMetadata.releaseDate)
                metadata.putDate(MediaMetadata.KEY_RELEASE_DATE, calendar)
            }
            if (theoMetadata.title != null) {
                metadata.putString(MediaMetadata.KEY_TITLE, theoMetadata.title)
            }
            if (theoMetadata.subtitle != null) {
                metadata.putString(MediaMetadata.KEY_SUBTITLE, theoMetadata.subtitle)
            }
            if (source.poster != null) {
                metadata.addImage(WebImage(Uri.parse(source.poster)))
            }
            val images = theoMetadata.images
            if (images != null) {
                for (image in images) {
                    // Missing image width or height is sent as 0.
                    metadata.addImage(
                        WebImage(
                            Uri.parse(image.src),
                            image.width?.toInt() ?: 0,
                            image.height?.toInt() ?: 0
                        )
                    )
                }
            }
        } else {
            // Any other metadata becomes generic cast metadata, with each data entry stored as a
            // string under its own key.
            metadata = MediaMetadata()
            if (source.poster != null) {
                metadata.addImage(WebImage(Uri.parse(source.poster)))
            }
            val data = source.metadata?.data
            if (data != null) {
                for (entry in data.entries) {
                    metadata.putString(entry.key, entry.value.toString())
                }
            }
        }
        // Expects at least one source, and the first must be a TypedSource; only that first source
        // is loaded.
        val mediaSourceDescription = source.sources[0] as TypedSource
        val contentType: String? = mediaSourceDescription.type
        val textTracks = trackMapper.buildTextTrackList(source)
        val mediaBuilder = MediaInfo.Builder(mediaSourceDescription.src)
            .setContentType(contentType)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(metadata)
            .setMediaTracks(textTracks)
        // Seconds are converted to milliseconds, e.g. 12.5 s becomes 12500.
        val mediaInfo = mediaBuilder
            .setStreamDuration((durationSeconds * 1000).toLong())
            .build()
        val loadRequest = MediaLoadRequestData.Builder()
            .setAutoplay(true)
            .setCurrentTime((currentTime * 1000).toLong())
        val customData = JSONObject()
        // The whole source description goes into custom data under "sourceDescription", which
        // CastPlaybackController.getSourceDescription reads back from the current item.
        val sourceDescriptionJson: String = ValsaFenSerializer.toJson(source)
        customData.put("sourceDescription", JSONObject(sourceDescriptionJson))
        // Rates outside 0.5 to 2.0 fall back to 1.0; e.g. 3.0 is sent as 1.0, while 0.5 is kept.
        val rate = if (0.5 <= playbackRate && playbackRate <= 2.0) playbackRate else 1.0
        val options = loadRequest.setCustomData(customData)
            .setMediaInfo(mediaInfo)
            .setPlaybackRate(rate)
            .build()
        remoteMediaClient.load(options).setResultCallback(LoadResultCallback(this))
    }

    fun setAudioTrack(trackId: Long) {
        audioTrackId = trackId
        setActiveTrackIds()
    }

    fun setVideoTrack(trackId: Long) {
        videoTrackId = trackId
        setActiveTrackIds()
    }

    fun setTextTrack(trackId: Long?) {
        textTrackId = trackId
        setActiveTrackIds()
    }

    private fun setActiveTrackIds() {
        // Null ids are dropped, and each call replaces the whole active set; e.g. with text 0
        // active, setAudioTrack(2) sends [0, 2].
        val activeTracks = listOfNotNull(textTrackId, audioTrackId, videoTrackId).toLongArray()
        castSession.remoteMediaClient?.setActiveMediaTracks(activeTracks)
    }

    fun setTrackMapper(trackMapper: TextTrackMapper) {
        this.trackMapper = trackMapper
    }

    fun getTrackMapper(): TextTrackMapper {
        return trackMapper
    }

    fun getPlaybackController(): CastPlaybackController? {
        return playbackController
    }

    override fun onStatusUpdated() {
        // The controller is dropped when there is no media session, unless the player is idle
        // because playback finished, so an ended session keeps its controller.
        if (!remoteMediaClient.hasMediaSession() && (remoteMediaClient.playerState != MediaStatus.PLAYER_STATE_IDLE || remoteMediaClient.idleReason != MediaStatus.IDLE_REASON_FINISHED)) {
            playbackController?.unregisterListeners()
            playbackController = null
            return
        }
        // On the first status with a session, the tracker is reset and a controller is created;
        // syncFromStatus then runs now and again when the requested status arrives.
        if (playbackController == null) {
            chromecastPlayerState.reset()
            playbackController = CastPlaybackController(chromecastPlayerState, castSession, trackChangeListener)
            remoteMediaClient.requestStatus().setResultCallback(CastSyncResultCallback(this))
        }
        playbackController?.syncFromStatus()
    }

    init {
        register()
        // AUTO adopts whatever the receiver is already playing; otherwise an existing media
        // session is stopped, unless this manager is joining.
        if (castStrategy == CastStrategy.AUTO) {
            onStatusUpdated()
        } else if (!joining && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.stop()
        }
    }
}
