/* Stand-in for ExoPlayer 2.9's API, which no registry serves: just what this app calls. */
package com.google.android.exoplayer2;

public class Timeline {
}
