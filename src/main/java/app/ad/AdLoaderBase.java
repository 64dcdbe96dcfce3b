package app.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个广告源（facebook "1001"、admob "1002"）的加载器基类，保存各广告位的 id
 */
public abstract class AdLoaderBase {
    protected final Map<String, List<String>> slotIds = new HashMap<>();

    public void updateSlotConfig(String placement, List<String> ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    list.add(id);
                }
            }
        }
        synchronized (slotIds) {
            slotIds.put(placement, list);
        }
    }

    public void updateSlotConfig(String placement, String id) {
        updateSlotConfig(placement, Collections.singletonList(id));
    }

    /**
     * 该广告位是否已有加载好的广告
     */
    public abstract boolean isAdLoaded(String placement);

    /**
     * 展示该广告位已加载的广告，container 为空时展示插屏
     * @return 是否展示成功
     */
    public abstract boolean showAd(Activity activity, String placement, View container);
}
