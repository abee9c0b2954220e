/*
 * The ad integration an AdBreak belongs to; Google IMA is the only one.
 */
package com.valsafen.android.api.event.ads

enum class AdIntegrationKind {
    GOOGLE_IMA
}
