// Stand-in for Google Mobile Ads (an ad service, not rebuilt here; see StandInAdServer).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    /** No mediation adapters are here, so the map is empty. */
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
