/*
 * An ad to schedule, naming its integration, which may be null.
 */
package com.valsafen.android.api.source.addescription

import com.valsafen.android.api.source.AdIntegration

data class AdDescription(val integration: AdIntegration?)
