/*
 * An Abr implementation that adds no members of its own.
 */
package com.valsafen.android.internal.abr

import com.valsafen.android.api.abr.Abr

class AbrImpl : Abr
