/*
 * Presents a mediated native ad through MediationAdapterBase by splitting calls between two
 * objects. Lifecycle, loading, listeners and click or impression reports go to the delegate, while
 * asset getters read from the info source. Images count as available only when info reports some
 * and also has an asset source. The adapter class name is stored as given.
 */
package ads.mediation.bridge;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public final class MediatedAdWrapper extends MediationAdapterBase {
    @Nullable
    public final String mediationAdapterClassName;
    public final AdapterDelegate delegate;
    public final AdDataSource info;

    public MediatedAdWrapper(
            @Nullable String mediationAdapterClassName,
            AdapterDelegate delegate, AdDataSource info) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.delegate = delegate;
        this.info = info;
    }

    @Override
    public final void resume() {
        delegate.resume();
    }

    @Override
    public final void pause() {
        delegate.pause();
    }

    @Override
    public final void stop() {
        delegate.stop();
    }

    @Override
    public final void destroy() {
        delegate.destroy();
    }

    @Override
    public final boolean loadAd(Bundle extras) {
        // The delegate's boolean result is returned as is.
        return delegate.loadAd(extras);
    }

    @Override
    public final void setListener(AdListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public final void setVideoListener(@Nullable VideoListener listener) {
        delegate.setVideoListener(listener);
    }

    @Override
    public final void reportClick(Bundle extras) {
        delegate.reportClick(extras);
    }

    @Override
    public final void reportImpression(Bundle extras) {
        delegate.reportImpression(extras);
    }

    @Override
    public final void setAdMetadataListener(AdMetadataListener listener) {
        delegate.setAdMetadataListener(listener);
    }

    @Override
    public final AttributionIcon getAttributionIcon() {
        return info.getAttributionIcon();
    }

    @Override
    public final String getHeadline() {
        return info.getHeadline();
    }

    @Override
    public final String getBody() {
        return info.getBody();
    }

    @Override
    public final String getCallToAction() {
        return info.getCallToAction();
    }

    /**
     * Returns info's image list unfiltered, unlike getAvailableImages, which applies the hasAssets
     * test.
     */
    @Override
    public final List getImages() {
        return info.getImages();
    }

    @Override
    public final double getStarRating() {
        return info.getStarRating();
    }

    @Override
    public final ImageWrapper getIcon() {
        return info.getIcon();
    }

    @Override
    public final String getStore() {
        return info.getStore();
    }

    @Override
    public final String getPrice() {
        return info.getPrice();
    }

    @Override
    public final VideoControllerWrapper getVideoController() {
        return info.getVideoController();
    }

    @Override
    public final Bundle getExtras() {
        return info.getExtras();
    }

    @Override
    public final String getAdvertiser() {
        return info.getAdvertiser();
    }

    @Override
    public final boolean hasAssets() {
        // Both conditions must hold, so two images with no asset source gives false.
        return !info.getAvailableImages().isEmpty() && info.getAssetSource() != null;
    }

    @Override
    public final IObjectWrapper getNativeAdAdapter() {
        // A new ObjectWrapper around the delegate is made on every call.
        return new ObjectWrapper<>(delegate);
    }

    @Override
    public final IObjectWrapper getMediaView() {
        return info.getMediaView();
    }

    @Override
    public final List getAvailableImages() {
        // hasAssets already read info.getAvailableImages once; the list returned comes from a
        // second call. The fallback is an immutable empty list.
        if (hasAssets())
            return info.getAvailableImages();
        else
            return Collections.emptyList();
    }

    @Override
    public final AdapterResponseInfo getAdapterResponseInfo() {
        // A fresh AdapterResponseInfoImpl is built from the delegate's responseSource on each
        // call.
        if (delegate == null)
            throw null;
        else
            return new AdapterResponseInfoImpl(delegate.responseSource);
    }

    @Override
    public final String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

}
