/*
 * Holds one Google IMA ad break's duration limits, time offset, ad list and IMA pod info behind
 * the GoogleImaAdBreak interface. The constructor fixes duration and offset and starts an empty ad
 * list. getAds returns that same list, so callers fill it in place. Played, pod info and remaining
 * duration are public and can be changed afterwards.
 */
package pribenex.ads;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.valsafen.android.api.ads.ima.GoogleImaAdBreak;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.ArrayList;
import java.util.List;

public final class ImaAdBreak implements GoogleImaAdBreak {

    public final int maxDuration;
    public final int timeOffset;
    public final ArrayList ads;

    /**
     * This class never sets this flag; it starts false and only outside code changes it.
     */
    public boolean played;

    public AdPodInfo imaAdPodInfo;
    public double maxRemainingDuration;

    public ImaAdBreak(int maxDuration, double maxRemainingDuration, int timeOffset, AdPodInfo imaAdPodInfo) {
        this.maxDuration = maxDuration;
        this.maxRemainingDuration = maxRemainingDuration;
        this.timeOffset = timeOffset;
        this.ads = new ArrayList<>();
        this.imaAdPodInfo = imaAdPodInfo;
    }

    @Override
    public final List getAds() {
        return this.ads;
    }

    public final AdPodInfo getImaAdPodInfo() {
        return this.imaAdPodInfo;
    }

    @Override
    public final AdIntegrationKind getIntegration() {
        return AdIntegrationKind.GOOGLE_IMA;
    }

    @Override
    public final int getMaxDuration() {
        return this.maxDuration;
    }

    @Override
    public final double getMaxRemainingDuration() {
        return this.maxRemainingDuration;
    }

    @Override
    public final int getTimeOffset() {
        return this.timeOffset;
    }

    @Override
    public final String getCustomIntegration() {
        // Returns null for every instance, with GOOGLE_IMA as the integration kind.
        return null;
    }
}
