// Stand-in for the ad SDK, which never fills an ad: maps a mediated native content ad's assets. A
// subclass fills the fields; the tracking calls do nothing unless it overrides them.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

/**
 * Fields are protected and a subclass assigns them directly, whereas the SDK's own mapper keeps
 * them private and fills them through setters such as setHeadline.
 */
public abstract class NativeContentAdMapper {
    protected String headline;
    protected String body;
    protected String callToAction;
    protected String advertiser;
    protected List<NativeAd.Image> images;
    protected NativeAd.Image logo;
    protected View mediaView;
    protected View adChoicesContent;
    protected VideoController videoController;
    protected boolean overrideImpressionRecording;
    protected boolean overrideClickHandling;
    protected Bundle extras = new Bundle();

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public View zzacd() {
        return mediaView;
    }

    public View getAdChoicesContent() {
        return adChoicesContent;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void trackView(View view) {
    }

    public void trackViews(View view, Map<String, View> clickViews, Map<String, View> impressionViews) {
    }

    public void untrackView(View view) {
    }

    public void handleClick(View view) {
    }

    public void recordImpression() {
    }
}
