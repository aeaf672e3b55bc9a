/*
 * Robolectric shadow for FirebaseAnalytics: each logEvent call becomes one line holding the name
 * and its parameters, is added to the static events list and then goes on to the real method.
 */
package launcher.mcpe.manager;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Records each event that the app logs, then hands it on to the real Firebase Analytics SDK.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    /**
     * Shared by every instance and every test; nothing here clears it.
     */
    static final List<String> events = new ArrayList<>();

    @RealObject
    private FirebaseAnalytics realAnalytics;

    @Implementation
    protected void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        // Sorted keys give a fixed line, such as "share kind=map size=2".
        for (String key : new TreeSet<>(params.keySet())) {
            event.append(' ').append(key).append('=').append(params.get(key));
        }
        events.add(event.toString());
        // @Direct reaches the real method past this shadow instead of recursing here.
        reflector(AnalyticsReflector.class, realAnalytics).logEvent(name, params);
    }

    @ForType(FirebaseAnalytics.class)
    interface AnalyticsReflector {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
