package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.internal.player.track.InternalTrack;

import java.util.List;

/**
 * A media track whose enabled state lives in whatever plays it, reached through its adapter.
 */
public class InternalMediaTrack<Q> extends InternalTrack implements MediaTrack<Q> {

    /**
     * Reads and changes a track's state in the player that plays it.
     */
    public interface Adapter<Q> {
        boolean isEnabled();

        void setEnabled(boolean enabled);

        void setTargetQuality(Q targetQuality);

        void setTargetQualities(List<Q> targetQualities);
    }

    /**
     * The quality lists are stored as passed, with no copy made here.
     */
    public final List<Q> qualities;
    public final List<Q> activeQualities;
    /**
     * May be null, as the Kotlin subclasses pass a nullable quality.
     */
    public final Q activeQuality;
    private final Adapter<Q> adapter;

    public InternalMediaTrack(String id, int uid, String label, String language, String kind, List<Q> qualities,
                              List<Q> activeQualities, Q activeQuality, Adapter<Q> adapter) {
        super(id, uid, label, language, kind);
        this.qualities = qualities;
        this.activeQualities = activeQualities;
        this.activeQuality = activeQuality;
        this.adapter = adapter;
    }

    @Override
    public boolean isEnabled() {
        // The enabled state is read through the adapter on every call and never cached here, so it
        // follows the player.
        return adapter.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        adapter.setEnabled(enabled);
    }
}
