/*
 * The quality type argument of audio MediaTracks; it declares no members.
 */
package com.valsafen.android.api.player.track.mediatrack.quality

interface AudioQuality
