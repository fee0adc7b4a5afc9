/*
 * Adapts a NativeContentAdMapper to NativeAdMapperBase. View arguments arrive as IObjectWrapper
 * and are unwrapped before reaching the mapper, views coming back are wrapped in new ObjectWrapper
 * instances, and images are copied into NativeImageWrapper. Text, extras and the override flags
 * pass straight through.
 */
package ads.mediation.bridge;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AdsComponent
public final class NativeContentAdMapperWrapper
        extends NativeAdMapperBase {

    public final NativeContentAdMapper mapper;

    public NativeContentAdMapperWrapper(NativeContentAdMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void trackViews(IObjectWrapper view, IObjectWrapper clickViews, IObjectWrapper impressionViews) {
        // Click and impression views arrive as wrapped maps keyed by String and are unwrapped
        // alongside the main view.
        HashMap<String, View> click = ObjectWrapper.unwrap(clickViews);
        HashMap<String, View> impression = ObjectWrapper.unwrap(impressionViews);
        mapper.trackViews(ObjectWrapper.unwrap(view), click, impression);
    }

    @Override
    public String getHeadline() {
        return mapper.getHeadline();
    }

    @Override
    public String getBody() {
        return mapper.getBody();
    }

    @Override
    public String getCallToAction() {
        return mapper.getCallToAction();
    }

    @Override
    public AttributionIcon getAdIcon() {
        // Always null: this adapter supplies no ad icon.
        return null;
    }

    @Override
    public void trackView(IObjectWrapper view) {
        mapper.trackView(ObjectWrapper.unwrap(view));
    }

    @Override
    public List getImages() {
        List<NativeAd.Image> images = mapper.getImages();
        // A null image list from the mapper gives null, not an empty list.
        if (images != null) {
            List<NativeImageWrapper> wrapped = new ArrayList<>();
            for (NativeAd.Image image : images) {
                // Each image must be a MappedImage or the cast throws ClassCastException; its
                // drawable, uri, scale, width and height are copied into a new NativeImageWrapper.
                MappedImage mapped = (MappedImage) image;
                wrapped.add(new NativeImageWrapper(mapped.drawable,
                        mapped.uri, mapped.scale, mapped.width, mapped.height));
            }
            return wrapped;
        }
        return null;
    }

    @Override
    public VideoControllerWrapper getVideoController() {
        // getVideoController is called twice, once for the null test and once to call zzdh on the
        // result.
        if (mapper.getVideoController() != null)
            return mapper.getVideoController().zzdh();
        else
            return null;
    }

    @Override
    public String getAdvertiser() {
        return mapper.getAdvertiser();
    }

    @Override
    public IObjectWrapper getMediaView() {
        View view = mapper.zzacd();
        // A null view gives null rather than a wrapper around null; getAdChoicesContent follows
        // the same rule.
        if (view == null)
            return null;
        else
            return new ObjectWrapper<>(view);
    }

    @Override
    public IObjectWrapper getMediaContent() {
        // Always null: no media content is offered.
        return null;
    }

    @Override
    public IObjectWrapper getAdChoicesContent() {
        View view = mapper.getAdChoicesContent();
        if (view == null)
            return null;
        else
            return new ObjectWrapper<>(view);
    }

    @Override
    public boolean getOverrideImpressionRecording() {
        return mapper.getOverrideImpressionRecording();
    }

    @Override
    public boolean getOverrideClickHandling() {
        return mapper.getOverrideClickHandling();
    }

    @Override
    public void recordImpression() {
        mapper.recordImpression();
    }

    @Override
    public ImageWrapper getLogo() {
        NativeAd.Image image = mapper.getLogo();
        // Same conversion as getImages: a null logo gives null, and anything other than a
        // MappedImage fails the cast.
        if (image != null) {
            MappedImage mapped = (MappedImage) image;
            return new NativeImageWrapper(mapped.drawable,
                    mapped.uri, mapped.scale, mapped.width, mapped.height);
        } else
            return null;
    }

    @Override
    public void handleClick(IObjectWrapper view) {
        mapper.handleClick(ObjectWrapper.unwrap(view));
    }

    @Override
    public void untrackView(IObjectWrapper view) {
        mapper.untrackView(ObjectWrapper.unwrap(view));
    }

    @Override
    public Bundle getExtras() {
        return mapper.getExtras();
    }
}
