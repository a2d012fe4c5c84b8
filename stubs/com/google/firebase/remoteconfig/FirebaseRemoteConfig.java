// Stand-in for Firebase Remote Config (an Android-only service SDK). The server's values are the map
// serverValues (a test puts them in); fetchAndActivate copies them into the active values, so a fetch
// activates what a test put in (no network is spared, so the minimum fetch interval is only kept). A key
// with no active value reads as false / 0, like the real client's defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    public static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(serverValues);
        active.clear();
        active.putAll(serverValues);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        String value = active.get(key);
        // Only "true" and "1" count here; the real client also accepts values like "yes".
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public long getLong(String key) {
        String value = active.get(key);
        // Non-numbers throw here; the real client gives 0.
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
