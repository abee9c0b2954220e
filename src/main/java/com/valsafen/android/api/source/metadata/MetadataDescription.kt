package com.valsafen.android.api.source.metadata

/**
 * Free-form metadata of a source.
 */
open class MetadataDescription(val data: Map<String, Any>?)
