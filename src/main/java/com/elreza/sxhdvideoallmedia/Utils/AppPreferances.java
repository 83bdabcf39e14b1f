package com.elreza.sxhdvideoallmedia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the last played video's path, and the album id and the position in
 * that album of the last tapped video (stored under the keys setBg, themeNo and alpha).
 */
public class AppPreferances {

    private final SharedPreferences preferences;

    public AppPreferances(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" until a path has been stored.
     */
    public String getLastPlayedPath() {
        return preferences.getString("setBg", "");
    }

    public void setLastPlayedPath(String path) {
        // apply() updates the in-memory copy at once and writes to disk later, so the read just
        // after this in the player already sees the new path.
        preferences.edit().putString("setBg", path).apply();
    }

    public void setAlbumId(int albumId) {
        preferences.edit().putInt("themeNo", albumId).apply();
    }

    public void setVideoPosition(int position) {
        preferences.edit().putInt("alpha", position).apply();
    }
}
