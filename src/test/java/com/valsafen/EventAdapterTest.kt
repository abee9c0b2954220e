/*
 * Checks EventAdapter.parseEvent on maps built from string pairs: an adevent map whose subType
 * names an ad event type, as ad_break_ended names AD_BREAK_ENDED, yields a GoogleImaAdEvent of
 * that type. A playerevent type, a null map or an unknown subType all yield null, and the
 * playerevent case leaves a log entry under the EventAdapter tag.
 */
package com.valsafen

import com.facebook.react.bridge.ReadableMap
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.broadcast.EventAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventAdapterTest {
    /**
     * Keys absent from the pairs read as null.
     */
    private fun map(vararg entries: Pair<String, String>) = ReadableMap { name -> mapOf(*entries)[name] }

    @Test
    fun adEventMapBecomesTheAdEventItNames() {
        val event = EventAdapter.parseEvent(map("type" to "adevent", "subType" to "ad_break_ended"))
        assertEquals(GoogleImaAdEventType.AD_BREAK_ENDED, (event as GoogleImaAdEvent).type)
    }

    @Test
    fun otherOrMissingTypesGiveNullWithAWarning() {
        assertNull(EventAdapter.parseEvent(map("type" to "playerevent")))
        assertNull(EventAdapter.parseEvent(null))
        assertNull(EventAdapter.parseEvent(map("type" to "adevent", "subType" to "nosuchevent")))
        assertTrue(ShadowLog.getLogsForTag("EventAdapter").any { it.msg.contains("playerevent") })
    }
}
