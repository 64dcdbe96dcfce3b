package app.ad;

import org.json.JSONObject;

public interface ApiModule {
    /**
     * get the name of this module
     */
    String getModuleName();

    /**
     * executed in main thread
     */
    boolean onResult(boolean success, JSONObject data);

    /**
     * executed in work thread
     */
    JSONObject getPostData();
}
