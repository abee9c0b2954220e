/*
 * Marks an AdBreak as coming from the Google IMA integration; it adds no members of its own.
 */
package com.valsafen.android.api.ads.ima

import com.valsafen.android.api.ads.AdBreak

interface GoogleImaAdBreak : AdBreak
