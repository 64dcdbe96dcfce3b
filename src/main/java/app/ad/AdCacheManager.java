package app.ad;

import android.content.pm.PackageInfo;

/**
 * 缓存的推广应用信息（其包名不进入可双开列表）
 */
public class AdCacheManager {
    private static volatile AdCacheManager instance;

    // 本版本没有接入广告网络，不会缓存任何推广应用
    private PackageInfo adInfo = null;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public boolean hasAdId() {
        return adInfo != null;
    }

    public PackageInfo getAdInfo() {
        return adInfo;
    }
}
