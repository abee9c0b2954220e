/*
 * The quality type argument of video MediaTracks; it declares no members.
 */
package com.valsafen.android.api.player.track.mediatrack.quality

interface VideoQuality
