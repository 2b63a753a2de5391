/*
 * Static helpers that each build and return a fresh Android platform object for ad selection,
 * custom audiences or media routing, keeping no state, so callers own and configure each result.
 */
package androidx.preference;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.media.MediaRoute2Info;
import android.media.RoutingSessionInfo;

public final class PreferenceCategory$$ExternalSyntheticApiModelOutline0 {
    /**
     * Shares its name with three overloads; the compiler chooses among them by argument list, and
     * this no-argument form yields an ad selection config builder.
     */
    public static AdSelectionConfig.Builder m() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * Passes the selection id and config straight into the report request constructor, unchanged.
     */
    public static ReportImpressionRequest m(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    public static AdData.Builder m_3() {
        return new AdData.Builder();
    }

    public static CustomAudience.Builder m_4() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder m_5() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder m_6() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder m_7() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * Both arguments go directly to the route builder constructor.
     */
    public static MediaRoute2Info.Builder m(String id, CharSequence charSequence) {
        return new MediaRoute2Info.Builder(id, charSequence);
    }

    /**
     * Seeds the builder from an existing session's values.
     */
    public static RoutingSessionInfo.Builder m(RoutingSessionInfo routingSessionInfo) {
        return new RoutingSessionInfo.Builder(routingSessionInfo);
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static void m_8() {
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static void m$1() {
    }
}
