package com.elreza.sxhdvideoallmedia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the last played video's path (setBg), the album id (themeNo) and
 * the position in that album (alpha) of the last tapped video.
 */
public class AppPreferances {

    private final SharedPreferences preferences;

    public AppPreferances(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String getSetBg() {
        return preferences.getString("setBg", "");
    }

    public void setSetBg(String path) {
        preferences.edit().putString("setBg", path).apply();
    }

    public void setThemeNo(int albumId) {
        preferences.edit().putInt("themeNo", albumId).apply();
    }

    public void setAlpha(int position) {
        preferences.edit().putInt("alpha", position).apply();
    }
}
