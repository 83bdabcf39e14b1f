/* Stand-in for ExoPlayer 2.9's API, which no registry serves: just what this app calls. */
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {

    public static String getUserAgent(Context context, String applicationName) {
        // This leaves out the app version and library suffix that ExoPlayer adds.
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
