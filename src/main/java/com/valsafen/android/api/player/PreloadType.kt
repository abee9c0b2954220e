/*
 * The player's preload setting; AUTO is its only value.
 */
package com.valsafen.android.api.player

enum class PreloadType {
    AUTO
}
