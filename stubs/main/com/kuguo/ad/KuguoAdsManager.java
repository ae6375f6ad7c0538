package com.kuguo.ad;

import android.content.Context;

/**
 * Stand-in for the third-party ad SDK that RichpadGridList calls; no registry serves it. It does
 * nothing: no push messages and no ads.
 */
public class KuguoAdsManager {
    private static final KuguoAdsManager sInstance = new KuguoAdsManager();

    public static KuguoAdsManager getInstance() {
        return sInstance;
    }

    public void receivePushMessage(Context context, boolean enable) {
    }
}
