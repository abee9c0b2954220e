package com.valsafen.android.internal.util.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.api.source.metadata.MetadataDescription

object ValsaFenSerializer {
    /**
     * The inner reads use a Gson without the metadata adapter; reading with gson itself would call
     * the same deserializer again without end.
     */
    private val plainGson = Gson()

    /**
     * Cast metadata is written with its type and plain metadata never has one, so metadata that has
     * a type is read back as Cast metadata.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(MetadataDescription::class.java, JsonDeserializer { json, _, _ ->
            val type = if (json.asJsonObject.has("type")) ChromecastMetadataDescription::class.java else MetadataDescription::class.java
            // Metadata that is not a JSON object makes asJsonObject throw.
            plainGson.fromJson(json, type)
        })
        .create()

    fun toJson(value: Any?): String = gson.toJson(value)

    /**
     * The metadata rule applies to MetadataDescription values nested anywhere inside the type
     * being read.
     */
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    /**
     * Reads back a source description that toJson wrote; null for none.
     */
    fun fromJsonCache(json: String?): SourceDescription? = json?.let { gson.fromJson(it, SourceDescription::class.java) }
}
