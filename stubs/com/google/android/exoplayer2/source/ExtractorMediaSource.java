/* Stand-in for ExoPlayer 2.9's API, which no registry serves: just what this app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** The media to play: its uri. */
public final class ExtractorMediaSource implements MediaSource {

    public final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public static final class Factory {

        /**
         * Ignored here, unlike ExoPlayer, which loads through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public Factory setExtractorsFactory(DefaultExtractorsFactory extractorsFactory) {
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
