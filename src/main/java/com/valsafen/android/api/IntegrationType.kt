/*
 * The kinds an Integration reports from getType; CAST is the only one.
 */
package com.valsafen.android.api

enum class IntegrationType {
    CAST
}
