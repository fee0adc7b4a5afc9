// Stand-in for the ad SDK, which never fills an ad: the video controller handle that the bridge
// hands on. Public, as com.google.android.gms.ads.VideoController returns it.
package ads.mediation.bridge;

public interface VideoControllerWrapper {
}
