package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;

import java.util.List;

/**
 * A media track whose enabled state lives in whatever plays it, reached through its adapter.
 */
public class InternalMediaTrack<Q> implements MediaTrack<Q> {

    /**
     * Reads and changes a track's state in the player that plays it.
     */
    public interface Adapter<Q> {
        boolean isEnabled();

        void setEnabled(boolean enabled);

        void setTargetQuality(Q targetQuality);

        void setTargetQualities(List<Q> targetQualities);
    }

    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String kind;
    public final List<Q> qualities;
    public final List<Q> activeQualities;
    public final Q activeQuality;
    private final Adapter<Q> adapter;

    public InternalMediaTrack(String id, int uid, String label, String language, String kind, List<Q> qualities,
                              List<Q> activeQualities, Q activeQuality, Adapter<Q> adapter) {
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
        this.kind = kind;
        this.qualities = qualities;
        this.activeQualities = activeQualities;
        this.activeQuality = activeQuality;
        this.adapter = adapter;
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

    @Override
    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        adapter.setEnabled(enabled);
    }
}
