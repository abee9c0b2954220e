/*
 * A Metrics implementation that adds no members of its own.
 */
package com.valsafen.android.internal.metrics

import com.valsafen.android.api.metrics.Metrics

class MetricsImpl : Metrics
