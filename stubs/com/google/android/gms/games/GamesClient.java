// Stand-in for Play Games' GamesClient: where the achievement and sign-in popups are shown.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {
    public static View viewForPopups;
    public static int gravityForPopups;

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        // Only stored here; no popup is ever drawn, unlike the real client.
        viewForPopups = view;
        return Tasks.forResult(null);
    }

    public Task<Void> setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
        return Tasks.forResult(null);
    }
}
