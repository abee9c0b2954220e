package com.valsafen.android.internal.util.gson

import com.google.gson.Gson
import com.valsafen.android.api.source.SourceDescription

object ValsaFenSerializer {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    /**
     * Reads back a source description that toJson wrote; null for none.
     */
    fun fromJsonCache(json: String?): SourceDescription? = json?.let { gson.fromJson(it, SourceDescription::class.java) }
}
