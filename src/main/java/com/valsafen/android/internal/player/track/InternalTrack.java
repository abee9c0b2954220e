/*
 * Holds the identifying values every track reports, set once by the constructor and returned
 * unchanged by the Track getters; subclasses pass them up and add the rest.
 */
package com.valsafen.android.internal.player.track;

import com.valsafen.android.api.player.track.Track;

/**
 * What every track of the player knows of itself.
 */
public abstract class InternalTrack implements Track {
    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String kind;

    /**
     * Nothing is checked, so a null label, language or kind reaches the getters as null.
     */
    protected InternalTrack(String id, int uid, String label, String language, String kind) {
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
        this.kind = kind;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getKind() {
        return kind;
    }
}
