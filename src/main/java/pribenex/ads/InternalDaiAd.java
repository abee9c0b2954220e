package pribenex.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.GoogleImaAd;

import java.util.List;

/**
 * A DAI ad of an ad break. It starts as a placeholder; the wrapper fills in the IMA ad's data
 * and sets state to 2 once it has done so.
 */
public final class InternalDaiAd implements Ad {

    public final ImaAdBreak adBreak;

    /**
     * Filled in by the wrapper after construction; until then imaAd, id and companions are null,
     * and skipOffset and state are 0.
     */
    public GoogleImaAd imaAd;
    public String id;
    public List companions;
    public int skipOffset;
    public int state;

    public InternalDaiAd(ImaAdBreak adBreak) {
        this.adBreak = adBreak;
    }
}
