/*
 * An integration attached to a player, reporting its kind through getType.
 */
package com.valsafen.android.api

interface Integration {
    fun getType(): IntegrationType
}
