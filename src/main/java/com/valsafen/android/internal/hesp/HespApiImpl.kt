/*
 * A HespApi implementation that adds no members of its own.
 */
package com.valsafen.android.internal.hesp

import com.valsafen.android.api.hesp.HespApi

class HespApiImpl : HespApi
