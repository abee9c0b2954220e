/*
 * Checks switching playback between a local player and a cast receiver. Each test wraps
 * `LocalContentPlayer` in a `ChromecastSwitchingRouter`, adds a `CastIntegrationImpl`, and drives
 * sessions through the `CastContext` session manager. `settle` advances the main looper's clock so
 * queued receiver updates run. Assertions cover cast state events, which player the router
 * exposes, what the receiver loads and plays, how time, rate, source and tracks carry over in each
 * direction, and how load and session failures surface as `CastError`s.
 */
package com.valsafen.android.cast

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.ErrorCode
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.cast.chromecast.PlayerCastState.*
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.api.source.metadata.ChromecastMetadataType
import com.valsafen.android.internal.cast.CastIntegrationImpl
import com.valsafen.android.internal.contentplayer.ChromecastSwitchingRouter
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.player.LocalContentPlayer
import com.valsafen.android.internal.player.track.mediatrack.InternalAudioMediaTrack
import com.valsafen.android.internal.player.track.mediatrack.InternalMediaTrack
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack
import com.valsafen.android.internal.util.ResultCallback
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CastTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lifecycle = LifecycleManager(app)

    /**
     * Initializers run in declaration order, so the shared instance and a set-up activity exist
     * before the player, router and `CastContext` below are built.
     */
    init {
        ValsaFenGlobal.getSharedInstance(app)
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    private val local = LocalContentPlayer()
    private val container = FrameLayout(app)
    /**
     * Counts calls to the router's result callback; the first test expects exactly one after
     * casting starts.
     */
    private var sourcesSet = 0
    private val router = ChromecastSwitchingRouter(local, true, container, ValsaFenConfig(), lifecycle, ResultCallback { sourcesSet++ })
    private val sessions = CastContext.getSharedInstance(app).sessionManager
    private val states = mutableListOf<PlayerCastState>()
    private val src = "https://host/movie.m3u8"
    private val source = SourceDescription(
        listOf(TypedSource(src, "application/x-mpegurl")),
        textTracks = listOf(TextTrackDescription("https://host/en.vtt", "en", "English")),
        poster = "https://host/poster.jpg",
    )

    /**
     * `router.cast` is dereferenced only after `addIntegration`, and every state change from then
     * on is appended to `states`.
     */
    private fun integration(strategy: CastStrategy = CastStrategy.MANUAL) =
        CastIntegrationImpl(CastConfiguration(strategy)).also { cast ->
            router.addIntegration(cast)
            router.cast!!.chromecast.addEventListener(ChromecastEventTypes.STATECHANGE) { states.add(it.state) }
        }

    /**
     * Moves the main looper's clock forward by `ms` milliseconds (100 by default) and runs
     * everything that falls due.
     */
    private fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Throws unless a cast session is current.
     */
    private fun receiver(): RemoteMediaClient = sessions.currentCastSession!!.remoteMediaClient

    /**
     * Records each call with the source it received. `onStart` returns the description given to
     * the constructor, and every other hook returns null.
     */
    private class Callback(private val onStart: SourceDescription?) : ChromecastConnectionCallback {
        val calls = mutableListOf<Pair<String, SourceDescription?>>()
        override fun onStart(source: SourceDescription?) = onStart.also { calls.add("start" to source) }
        override fun onJoin(source: SourceDescription?): SourceDescription? = null.also { calls.add("join" to source) }
        override fun onStop(source: SourceDescription?): SourceDescription? = null.also { calls.add("stop" to source) }
        override fun onLeave(source: SourceDescription?): SourceDescription? = null.also { calls.add("leave" to source) }
    }

    @Test
    fun startCastsTheLocalSourceAndStopComesBackWithTheReceiversState() {
        val cast = integration()
        local.setSource(source, ValsaFenConfig(), null)
        local.currentTime = 12.0
        local.playbackRate = 3.0
        val movie = source.copy(metadata = ChromecastMetadataDescription(ChromecastMetadataType.MOVIE, title = "Movie"))
        val callback = Callback(movie)
        cast.setConnectionCallback(callback)
        cast.start()
        settle()

        assertEquals(listOf(CONNECTING, CONNECTED), states)
        assertTrue(cast.isCasting())
        assertEquals("Receiver", cast.getReceiverName())
        assertEquals(listOf("start" to source), callback.calls)
        val status = receiver().mediaStatus!!
        assertEquals(src, status.mediaInfo.contentId)
        assertEquals("application/x-mpegurl", status.mediaInfo.contentType)
        assertEquals("Movie", status.mediaInfo.metadata.getString(MediaMetadata.KEY_TITLE))
        assertEquals(listOf("English"), status.mediaInfo.mediaTracks.map { it.name })
        assertEquals(src, receiver().currentItem!!.customData.getJSONObject("sourceDescription")
            .getJSONArray("sources").getJSONObject(0).getString("src"))
        assertEquals(1.0, status.playbackRate, 0.0)
        assertEquals(12_000L, receiver().approximateStreamPosition)
        assertSame(cast.getChromecastPlayer(), router.player)
        assertEquals(1, container.childCount)
        assertEquals(1, sourcesSet)

        router.currentTime = 30.0
        router.playbackRate = 1.5
        settle()
        cast.stop()
        assertEquals(AVAILABLE, states.last())
        assertFalse(cast.isCasting())
        assertSame(local, router.player)
        assertEquals(0, container.childCount)
        assertEquals(src, local.source!!.sources[0].src)
        assertEquals("Movie", (local.source!!.metadata as ChromecastMetadataDescription).title)
        assertEquals(src, callback.calls.last().second!!.sources[0].src)
        assertEquals(30.0, local.currentTime, 0.0)
        assertEquals(1.5, local.playbackRate, 0.0)
        assertFalse(local.isPaused)
    }

    @Test
    fun leaveKeepsTheReceiverPlayingAndJoinKeepsItsMedia() {
        val cast = integration()
        val callback = Callback(null)
        cast.setConnectionCallback(callback)
        local.setSource(source, ValsaFenConfig(), null)
        cast.start()
        settle()
        // Pausing through the router before leaving is what leaves the local player paused, while
        // the receiver keeps its media session.
        router.pause()
        settle()
        val client = receiver()
        cast.leave()
        assertTrue(client.hasMediaSession())
        assertEquals("leave", callback.calls.last().first)
        assertTrue(local.isPaused)

        // The local source changes before `join`, yet the router ends up with the receiver's
        // source, so joining keeps the receiver's media.
        local.setSource(SourceDescription(listOf(TypedSource("https://host/other.mp4"))), ValsaFenConfig(), null)
        cast.join()
        settle()
        assertEquals("join", callback.calls.last().first)
        assertEquals(src, router.source!!.sources[0].src)
        assertEquals(listOf(CONNECTING, CONNECTED, AVAILABLE, CONNECTING, CONNECTED), states)
    }

    @Test
    fun aFailedSessionStartIsACastError() {
        val cast = integration()
        val errors = mutableListOf<CastError>()
        router.cast!!.chromecast.addEventListener(ChromecastEventTypes.ERROR) { errors.add(it.error) }
        sessions.nextStartFailure = 2004
        cast.start()
        val error = CastError(ErrorCode.SESSION_ERROR, "APPLICATION_NOT_FOUND")
        assertEquals(listOf(error), errors)
        assertEquals(error, cast.getError())
        assertEquals(listOf(CONNECTING, AVAILABLE), states)
        assertSame(local, router.player)
    }

    @Test
    fun autoStrategyFollowsASessionTheFrameworkConnects() {
        val cast = integration(CastStrategy.AUTO)
        local.setSource(source, ValsaFenConfig(), null)
        sessions.startSession(Intent())
        settle()
        assertSame(cast.getChromecastPlayer(), router.player)
        assertEquals(src, receiver().mediaStatus!!.mediaInfo.contentId)

        val other = LocalContentPlayer()
        val otherRouter = ChromecastSwitchingRouter(other, true, FrameLayout(app), ValsaFenConfig(), lifecycle, ResultCallback {})
        val joined = CastIntegrationImpl(CastConfiguration(CastStrategy.AUTO))
        otherRouter.addIntegration(joined)
        settle()
        assertSame(joined.getChromecastPlayer(), otherRouter.player)
    }

    @Test
    fun castingOnAnotherManualPlayerExitsThisOne() {
        val cast = integration()
        local.setSource(source, ValsaFenConfig(), null)
        cast.start()
        settle()
        val other = LocalContentPlayer()
        val otherRouter = ChromecastSwitchingRouter(other, true, FrameLayout(app), ValsaFenConfig(), lifecycle, ResultCallback {})
        val otherCast = CastIntegrationImpl(CastConfiguration(CastStrategy.MANUAL))
        otherRouter.addIntegration(otherCast)
        otherCast.start()
        settle()
        assertTrue(otherCast.isCasting())
        assertFalse(cast.isCasting())
        assertSame(local, router.player)
        cast.exit()
        assertEquals(listOf(CONNECTING, CONNECTED, AVAILABLE), states)
    }

    @Test
    fun castPlayerCommandsReachTheReceiverAndItsStatusBecomesEvents() {
        val cast = integration()
        val player = cast.getChromecastPlayer()
        val events = mutableListOf<EventType<*>>()
        player.addAllEventListener { events.add(it.type) }
        local.setSource(source, ValsaFenConfig(), null)
        cast.start()
        settle()
        assertEquals(listOf(PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.LOADEDMETADATA, PlayerEventTypes.WAITING, PlayerEventTypes.RATECHANGE,
            PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.LOADEDDATA, PlayerEventTypes.CANPLAY, PlayerEventTypes.CANPLAYTHROUGH, PlayerEventTypes.PLAYING), events)
        val client = receiver()
        val session = sessions.currentCastSession!!

        events.clear()
        player.pause()
        settle()
        assertTrue(client.isPaused)
        assertEquals(listOf(PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.PAUSE), events)

        events.clear()
        player.play()
        settle()
        assertTrue(client.isPlaying)
        assertEquals(listOf(PlayerEventTypes.PLAY, PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.CANPLAYTHROUGH, PlayerEventTypes.PLAYING), events)

        events.clear()
        player.currentTime = 12.3456
        assertEquals(12_346L, client.approximateStreamPosition)
        player.volume = 0.25
        player.isMuted = true
        player.playbackRate = 1.5
        settle(1000)
        assertEquals(0.25, session.volume, 0.0)
        assertTrue(session.isMute)
        assertEquals(1.5, client.mediaStatus!!.playbackRate, 0.0)
        assertEquals(listOf(PlayerEventTypes.SEEKING, PlayerEventTypes.SEEKED, PlayerEventTypes.VOLUMECHANGE, PlayerEventTypes.VOLUMECHANGE, PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.WAITING, PlayerEventTypes.RATECHANGE,
            PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.LOADEDDATA, PlayerEventTypes.CANPLAY, PlayerEventTypes.CANPLAYTHROUGH, PlayerEventTypes.PLAYING), events.take(12))
        assertEquals(listOf(PlayerEventTypes.TIMEUPDATE, PlayerEventTypes.DURATIONCHANGE), events.drop(12).distinct())

        events.clear()
        // An empty content id fails on the receiver, giving READYSTATECHANGE, ERROR and
        // RATECHANGE.
        client.load(MediaLoadRequestData.Builder().setMediaInfo(MediaInfo.Builder("").build()).build())
        settle()
        assertEquals(listOf(PlayerEventTypes.READYSTATECHANGE, PlayerEventTypes.ERROR, PlayerEventTypes.RATECHANGE), events)
        // A 500 ms clip is over within the 1,000 ms settle, so ENDED comes last.
        client.load(MediaLoadRequestData.Builder().setMediaInfo(MediaInfo.Builder("https://host/clip.mp4").setStreamDuration(500).build()).build())
        settle(1000)
        assertEquals(PlayerEventTypes.ENDED, events.last())
        assertTrue(player.isEnded)
        // A replay that finishes again ends again.
        events.clear()
        player.currentTime = 0.0
        player.play()
        settle(1000)
        assertEquals(PlayerEventTypes.ENDED, events.last())
        assertTrue(player.isEnded)
    }

    @Test
    fun aLoadTheReceiverRefusesIsACastError() {
        val cast = integration()
        val errors = mutableListOf<CastError>()
        router.cast!!.chromecast.addEventListener(ChromecastEventTypes.ERROR) { errors.add(it.error) }
        local.setSource(SourceDescription(listOf(TypedSource(""))), ValsaFenConfig(), null)
        cast.start()
        assertEquals(listOf(CastError(ErrorCode.LOAD_MEDIA_FAILED, "FAILED")), errors)
    }

    /**
     * Builds a local audio track whose label doubles as its id. Its adapter always reports enabled
     * and ignores every change.
     */
    private fun localAudio(language: String, label: String) = InternalAudioMediaTrack(label, 100, label, language, null,
        emptyList(), emptyList(), null, object : InternalMediaTrack.Adapter<AudioQuality> {
            override fun isEnabled() = true
            override fun setEnabled(enabled: Boolean) {}
            override fun setTargetQuality(targetQuality: AudioQuality?) {}
            override fun setTargetQualities(targetQualities: List<AudioQuality>?) {}
        })

    /**
     * Builds a local text track whose label doubles as its id and whose mode is always SHOWING.
     */
    private fun localText(language: String, label: String) = InternalTextTrack(label, 101, label, language, null, null,
        TextTrackReadyState.LOADED, TextTrackType.NONE, null, null, "", false, object : InternalTextTrack.Adapter {
            override fun getMode() = TextTrackMode.SHOWING
            override fun setMode(mode: TextTrackMode) {}
        })

    @Test
    fun receiverTracksFillTheListsAndTheLocalChoiceIsSelectedAgain() {
        sessions.startSession(Intent())
        val tracks = listOf(
            MediaTrack.Builder(1, MediaTrack.TYPE_AUDIO).setLanguage("en").setName("English").build(),
            MediaTrack.Builder(2, MediaTrack.TYPE_AUDIO).setLanguage("fr").setName("French").build(),
            MediaTrack.Builder(3, MediaTrack.TYPE_VIDEO).setName("HD").build(),
            MediaTrack.Builder(4, MediaTrack.TYPE_TEXT).setLanguage("EN").setName("Subs").setSubtype(2).build(),
        )
        receiver().load(MediaLoadRequestData.Builder().setMediaInfo(MediaInfo.Builder(src).setMediaTracks(tracks).build()).build())
        receiver().setActiveMediaTracks(longArrayOf(1))
        sessions.endCurrentSession(false)
        local.audioTracks.addTrack(localAudio("fr", "French"))
        local.textTracks.addTrack(localText("en", "Subs"))

        val cast = integration()
        val player = cast.getChromecastPlayer()
        cast.join()
        settle(1100)

        assertEquals(listOf("1", "2"), player.audioTracks.map { it.id })
        assertEquals(listOf("3"), player.videoTracks.map { it.id })
        // Text subtype 2 is expected to surface as kind "captions".
        assertEquals("captions", player.textTracks.single().kind)
        assertArrayEquals(longArrayOf(4, 2), receiver().mediaStatus!!.activeTrackIds)
        assertTrue(player.audioTracks.single { it.id == "2" }.isEnabled)
        assertFalse(player.audioTracks.single { it.id == "1" }.isEnabled)
        assertEquals(TextTrackMode.SHOWING, player.textTracks.single().mode)

        // Enabling video appends id 3 to the active ids; disabling the text track then drops 4,
        // leaving 2 and 3.
        player.videoTracks.single().isEnabled = true
        assertArrayEquals(longArrayOf(4, 2, 3), receiver().mediaStatus!!.activeTrackIds)
        assertTrue(player.videoTracks.single().isEnabled)
        player.textTracks.single().mode = TextTrackMode.DISABLED
        assertArrayEquals(longArrayOf(2, 3), receiver().mediaStatus!!.activeTrackIds)
        assertEquals(TextTrackMode.DISABLED, player.textTracks.single().mode)
        assertNull(cast.getError())
    }
}
