package com.elreza.sxhdvideoallmedia.AdsCode;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's banners: there is no ad network here, so the containers stay empty.
 */
public class CommonAds {

    /**
     * Neither container is read, so null containers do no harm here.
     */
    public static void NativeBannerAds(Activity activity, RelativeLayout container, RelativeLayout tabletContainer) {
    }

    public static void BannerAds(Activity activity, RelativeLayout container) {
    }
}
