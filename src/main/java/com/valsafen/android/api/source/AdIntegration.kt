/*
 * The ad integration an AdDescription names; Google IMA is the only one.
 */
package com.valsafen.android.api.source

enum class AdIntegration {
    GOOGLE_IMA
}
