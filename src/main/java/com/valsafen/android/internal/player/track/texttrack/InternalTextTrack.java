package com.valsafen.android.internal.player.track.texttrack;

import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.internal.player.track.InternalTrack;
import com.valsafen.android.internal.texttracklist.TextTrackList;

import java.util.List;

/**
 * A text track whose mode lives in whatever plays it, reached through its adapter.
 */
public class InternalTextTrack extends InternalTrack implements TextTrack {

    /**
     * Reads and changes a text track's mode in the player that shows it.
     */
    public interface Adapter {
        TextTrackMode getMode();

        void setMode(TextTrackMode mode);
    }

    /**
     * These fields are fixed at construction; only the mode is read live, through the adapter.
     */
    public final String inBandMetadataTrackDispatchType;
    public final TextTrackReadyState readyState;
    public final TextTrackType type;
    /**
     * Cue lists are stored as passed, with no copy made here.
     */
    public final List<?> cues;
    public final List<?> activeCues;
    public final String source;
    public final boolean forced;
    private final Adapter adapter;
    /**
     * The list the track was first added to; a list that only mirrors it does not take it over.
     */
    public TextTrackList owner;

    /**
     * The owner starts null and is set by the first TextTrackList the track is added to.
     */
    public InternalTextTrack(String id, int uid, String label, String language, String kind,
                             String inBandMetadataTrackDispatchType, TextTrackReadyState readyState,
                             TextTrackType type, List<?> cues, List<?> activeCues, String source, boolean forced,
                             Adapter adapter) {
        super(id, uid, label, language, kind);
        this.inBandMetadataTrackDispatchType = inBandMetadataTrackDispatchType;
        this.readyState = readyState;
        this.type = type;
        this.cues = cues;
        this.activeCues = activeCues;
        this.source = source;
        this.forced = forced;
        this.adapter = adapter;
    }

    /**
     * Reports this track's change through the list that owns it.
     */
    public void change() {
        // A track not yet added to any list reports its change nowhere.
        if (owner != null) {
            // The owner raises its own change event for this track.
            owner.trackListChange(this);
        }
    }

    @Override
    public TextTrackMode getMode() {
        return adapter.getMode();
    }

    @Override
    public void setMode(TextTrackMode mode) {
        // Setting the mode does not call change, so reporting the change is left to the caller.
        adapter.setMode(mode);
    }
}
