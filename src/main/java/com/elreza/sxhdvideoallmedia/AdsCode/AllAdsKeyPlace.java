package com.elreza.sxhdvideoallmedia.AdsCode;

import android.app.Activity;
import android.content.Intent;

import com.elreza.sxhdvideoallmedia.bean.VideoBean;

import java.util.ArrayList;

/**
 * Stand-in for the ad network's interstitials: there is no ad network here, so no ad is loaded or
 * shown. It also holds the list and the position that a list screen hands to the player.
 */
public class AllAdsKeyPlace {

    /**
     * Set together with videolist before the player starts with "from" = "play". The player reads
     * videolist.get(pos) at once, so an unset list or an out-of-range pos throws there.
     */
    public static int pos;
    public static ArrayList<VideoBean> videolist;

    public static void LoadInterstitialAds(Activity activity) {
    }

    public static void ShowInterstitialAdsOnCreate(Activity activity) {
    }

    public static void LoadInterstitialBetaAds(Activity activity) {
    }

    public static void ShowBetaInterstitialAdsOnCreate(Activity activity) {
    }

    /**
     * Would show an interstitial before the screen; with no ad, the intent starts at once.
     */
    public static void ShowInterstitialAds(Activity activity, Intent intent, String flag) {
        activity.startActivity(intent);
    }
}
