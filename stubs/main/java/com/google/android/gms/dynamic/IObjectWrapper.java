// Stand-in for the ad SDK, which never fills an ad: an object handed across a binder boundary.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
