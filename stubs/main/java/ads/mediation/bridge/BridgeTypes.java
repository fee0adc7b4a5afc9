// Stand-in for the ad SDK, which never fills an ad: the types that the ad SDK's own plumbing in
// ads/mediation/bridge names, declared just wide enough for that folder to build. Nothing in the
// app drives that plumbing.
package ads.mediation.bridge;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzarg;
import com.google.android.gms.internal.ads.zzari;
import com.google.android.gms.internal.ads.zzarx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/** Marks a class that the SDK's component graph builds. */
@interface AdsComponent {
}

// ---- Providers ------------------------------------------------------------------------------

interface Provider {
    Object get();
}

interface Lazy<T> {
    T get();
}

final class ValueHolder {
    Object value;
}

final class AdConfig {
}

final class AdService {
}

final class ThreadFactoryHolder {
}

final class ConfigExecutor {
    final Executor executor;
    final AdConfig config;

    ConfigExecutor(Executor executor, AdConfig config) {
        this.executor = executor;
        this.config = config;
    }
}

final class ExecutorBound<T> {
    final T target;
    final Executor executor;

    ExecutorBound(T target, Executor executor) {
        this.target = target;
        this.executor = executor;
    }
}

final class FlagsProvider {
    final Set<String> enabledFeatures = new HashSet<>();
}

final class AdRequestType {
}

final class AdContext {
}

final class NativeRewardedAd {
}

final class RewardedAd {
}

interface RewardedAdHandler {
}

interface AdFactory<R, C, A> extends RewardedAdHandler {
}

// ---- Binder proxies -------------------------------------------------------------------------

/** Writes the interface token first and turns a failed call into an unchecked exception. */
abstract class RemoteProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    RemoteProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    Parcel transact(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    void transactNoResult(int code, Parcel data) {
        transact(code, data).recycle();
    }
}

final class ParcelHelper {
    private ParcelHelper() {
    }

    static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** A leading 0 stands for null, a 1 for a value that follows. */
    static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}

interface IAdOverlayCreator {
    IBinder createAdOverlay(IObjectWrapper logger);
}

interface IAdRequestService {
    zzari requestAd(zzarg request);

    void fetchAd(zzarx request, NativeAdCallback callback);

    void requestSignals(zzarg request, SignalsListener callback);

    void requestNativeAd(zzarx request, NativeAdCallback callback);
}

interface NativeAdCallback extends IInterface {
}

interface SignalsListener extends IInterface {
}

interface IRewardItem {
    int getAmount();

    String getType();
}

final class RewardData {
}

// ---- Mediation ------------------------------------------------------------------------------

interface MediationCallback {
    void reportError(String error) throws RemoteException;

    void reportView(IObjectWrapper view) throws RemoteException;
}

interface MediationListener {
}

final class BannerAdWrapper {
    final MediationListener listener;

    BannerAdWrapper(MediationListener listener) {
        this.listener = listener;
    }
}

interface AdListener {
}

interface VideoListener {
}

interface AdMetadataListener {
}

interface AttributionIcon {
}

interface ImageWrapper {
}

interface AdapterResponseInfo {
}

final class AdapterResponseInfoImpl implements AdapterResponseInfo {
    final String responseSource;

    AdapterResponseInfoImpl(String responseSource) {
        this.responseSource = responseSource;
    }
}

final class NativeImageWrapper implements ImageWrapper {
    final Drawable drawable;
    final Uri uri;
    final double scale;
    final int width;
    final int height;

    NativeImageWrapper(Drawable drawable, Uri uri, double scale, int width, int height) {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }
}

abstract class MappedImage extends NativeAd.Image {
    Drawable drawable;
    Uri uri;
    double scale;
    int width;
    int height;
}

abstract class AdapterDelegate {
    String responseSource;

    abstract void resume();

    abstract void pause();

    abstract void stop();

    abstract void destroy();

    abstract boolean loadAd(Bundle extras);

    abstract void setListener(AdListener listener);

    abstract void setVideoListener(VideoListener listener);

    abstract void reportClick(Bundle extras);

    abstract void reportImpression(Bundle extras);

    abstract void setAdMetadataListener(AdMetadataListener listener);
}

interface AdDataSource {
    AttributionIcon getAttributionIcon();

    String getHeadline();

    String getBody();

    String getCallToAction();

    List getImages();

    double getStarRating();

    ImageWrapper getIcon();

    String getStore();

    String getPrice();

    VideoControllerWrapper getVideoController();

    Bundle getExtras();

    String getAdvertiser();

    List getAvailableImages();

    Object getAssetSource();

    IObjectWrapper getMediaView();
}

abstract class MediationAdapterBase {
    abstract void resume();

    abstract void pause();

    abstract void stop();

    abstract void destroy();

    abstract boolean loadAd(Bundle extras);

    abstract void setListener(AdListener listener);

    abstract void setVideoListener(VideoListener listener);

    abstract void reportClick(Bundle extras);

    abstract void reportImpression(Bundle extras);

    abstract void setAdMetadataListener(AdMetadataListener listener);

    abstract AttributionIcon getAttributionIcon();

    abstract String getHeadline();

    abstract String getBody();

    abstract String getCallToAction();

    abstract List getImages();

    abstract double getStarRating();

    abstract ImageWrapper getIcon();

    abstract String getStore();

    abstract String getPrice();

    abstract VideoControllerWrapper getVideoController();

    abstract Bundle getExtras();

    abstract String getAdvertiser();

    abstract boolean hasAssets();

    abstract IObjectWrapper getNativeAdAdapter();

    abstract IObjectWrapper getMediaView();

    abstract List getAvailableImages();

    abstract AdapterResponseInfo getAdapterResponseInfo();

    abstract String getMediationAdapterClassName();
}

abstract class NativeAdMapperBase {
    abstract void trackViews(IObjectWrapper view, IObjectWrapper clickViews, IObjectWrapper impressionViews);

    abstract String getHeadline();

    abstract String getBody();

    abstract String getCallToAction();

    abstract AttributionIcon getAdIcon();

    abstract void trackView(IObjectWrapper view);

    abstract List getImages();

    abstract VideoControllerWrapper getVideoController();

    abstract String getAdvertiser();

    abstract IObjectWrapper getMediaView();

    abstract IObjectWrapper getMediaContent();

    abstract IObjectWrapper getAdChoicesContent();

    abstract boolean getOverrideImpressionRecording();

    abstract boolean getOverrideClickHandling();

    abstract void recordImpression();

    abstract ImageWrapper getLogo();

    abstract void handleClick(IObjectWrapper view);

    abstract void untrackView(IObjectWrapper view);

    abstract Bundle getExtras();
}

// ---- Views and queues -----------------------------------------------------------------------

final class PlaceholderHost {
    final ViewGroup container;
    View placeholder;

    PlaceholderHost(ViewGroup container) {
        this.container = container;
    }
}

final class QueueItem {
}

final class QueueHolder {
    final BlockingQueue<QueueItem> pending = new LinkedBlockingQueue<>();
}

abstract class ByteBufferWriter {
    final String name;

    ByteBufferWriter(String name) {
        this.name = name;
    }

    abstract void writeToBuffer(ByteBuffer buffer);
}

// ---- Message schemas ------------------------------------------------------------------------

/** Constants in the order whose positions the switch maps of EnumSwitchMaps fill. */
enum FieldJavaType {
    VOID, INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, BYTE_STRING, ENUM, MESSAGE
}

/** Constants in the order whose positions the switch maps of EnumSwitchMaps fill. */
enum FieldCollection {
    SCALAR, VECTOR, PACKED_VECTOR, MAP
}

/** Constants in the order whose positions FieldTypeSwitchMap fills. */
enum WireFieldType {
    DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING, GROUP, MESSAGE, BYTES,
    UINT32, ENUM, SFIXED32, SFIXED64, SINT32, SINT64
}

final class CodedInput {
}

final class CodedOutput {
}

final class ExtensionRegistryLite {
}

final class ByteParseRegistry {
}

final class ParseException extends Exception {
    ParseException(String message) {
        super(message);
    }
}

final class ListFieldSchemaFactory {
}

abstract class ListFieldSchema {
    ListFieldSchema(ListFieldSchemaFactory factory) {
    }

    abstract <L> List<L> mutableListAt(Object message, long offset);

    abstract void makeImmutableListAt(Object message, long offset);

    abstract <E> void mergeListAt(Object msg, Object otherMsg, long offset);
}

interface RandomAccessMarker {
}

interface ProtobufList<E> extends List<E> {
    boolean isMutable();

    void makeImmutable();

    ProtobufList<E> mutableCopyWithCapacity(int capacity);
}

interface LazyList<E> extends List<E> {
    List<E> unmodifiableView();
}

interface LazyCollection extends Collection<Object> {
}

final class LazyArrayList extends ArrayList<Object> implements LazyList<Object> {
    LazyArrayList(int capacity) {
        super(capacity);
    }

    @Override
    public List<Object> unmodifiableView() {
        return Collections.unmodifiableList(this);
    }
}

/**
 * Reads and writes an object field at the raw offset that sun.misc.Unsafe gives for it. The class
 * is looked up by name, as it is not part of the public platform.
 */
final class UnsafeUtil {
    private UnsafeUtil() {
    }

    static Object getObject(Object target, long offset) {
        return call("getObject", new Class<?>[]{Object.class, long.class}, target, offset);
    }

    static void putObject(Object target, long offset, Object value) {
        call("putObject", new Class<?>[]{Object.class, long.class, Object.class}, target, offset, value);
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Method method = unsafeClass.getMethod(name, types);
            return method.invoke(field.get(null), args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
