/*
 * Queues statistics requests and sends them on one background thread with retry. The send methods
 * check their arguments, wrap them in NormalStatRequest and call enqueue, which adds to the shared
 * list and calls startWorker. startWorker submits run to a single-thread executor unless a pass is
 * already running. Each pass calls isDone on every queued request, drops those that succeed, then
 * schedules a delayed recheck whose wait grows with each failed pass. The running flag and the
 * list are shared by caller threads, the executor thread and the delayed callback.
 */
package app.ad;

import android.text.TextUtils;

import com.ludashi.framework.utils.ThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsManager implements Runnable {
    private static final String TAG = "Statistics";
    private static StatisticsManager INSTANCE;

    /**
     * Copy-on-write so callers can add while the worker iterates. Each iteration sees a snapshot,
     * so requests added mid-pass are left for a later pass.
     */
    CopyOnWriteArrayList<StatRequest> requests = new CopyOnWriteArrayList<>();

    /**
     * Current retry delay. It grows in nextDelay after failed passes and returns to 0 after a
     * clean one; only run touches it.
     */
    private long lastDelay;
    /**
     * True from scheduling a pass until that pass finishes, which keeps startWorker from
     * submitting a second concurrent pass.
     */
    private volatile boolean running = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    private StatisticsManager() {

    }

    public static synchronized StatisticsManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new StatisticsManager();
        }
        return INSTANCE;
    }

    /**
     * Normal Type
     * @param needsRecord true：记录上报结果
     */
    public void sendNormalStatistics(String type, String action, boolean needsRecord) {
        // Parameters arrive as type then action, but the request takes action first. Both must be
        // non-empty, or the event is only logged as an error.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
            Logger.debug(TAG, "send type", type + " action :" + action);

            enqueue(new NormalStatRequest(action, type, needsRecord));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * Normal Type Ext
     * @param needsRecord true：记录上报结果
     */
    public void sendStatisticsWithExt(String type, String action, String ext, boolean needsRecord) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) &&
                !TextUtils.isEmpty(ext)) {
            Logger.debug(TAG, "send type", type + " action :"+ action + " ext " +ext);

            enqueue(new NormalStatRequest(action, type, ext, needsRecord));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * Normal Type Unique
     * @param needsRecord true：记录上报结果
     */
    public void sendUniqueStatistics(String type, String action, String ext, boolean needsRecord) {
        // Also drops the event when an identical action, type and ext is still waiting in the
        // queue; a copy already sent and removed does not count.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) &&
                !TextUtils.isEmpty(ext) && isNewRecord(action, type, ext)) {
            Logger.debug(TAG, "send type", type + " action :" + action);

            enqueue(new NormalStatRequest(action, type, ext, needsRecord));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);

            // Even when the event is rejected, this still nudges the worker so anything already
            // queued gets another chance.
            startWorker();
        }
    }

    private boolean isNewRecord(String action, String type, String ext) {
        // Linear scan over queued requests, casting each to NormalStatRequest. ext is compared via
        // equals on the new value, so a queued request with null ext does not match.
        for (int i = 0; i < requests.size(); i++) {
            NormalStatRequest request = (NormalStatRequest) requests.get(i);
            if (request.getAction().equals(action) && request.getType().equals(type) && ext.equals(request.getExt())) {

                return false;
            }
        }
        return true;
    }

    private void enqueue(NormalStatRequest request) {
        requests.add(request);

        startWorker();
    }

    /**
     * Synchronized so two callers cannot both see running as false and submit twice. With an empty
     * list nothing is scheduled.
     */
    synchronized void startWorker() {
        // 没有正在运行的任务，并且请求列表不为空
        if (!running) {
            if (requests.isEmpty()) {
                Logger.debug(TAG, "type list is empty.");
            } else {
                running = true;
                executor.execute(this);
            }
        } else {
            Logger.debug(TAG, "work thread already started.", requests.size());
        }
    }

    @Override
    public void run() {
        Logger.debug(TAG, "start work thread", Thread.currentThread().getId(), requests.size());

        running = true;

        // Runs every pending request, blocking on network calls, and returns true only if none
        // failed.
        boolean success = removeCompleted();

        // 全部完成且又有新请求，再次尝试移除
        if (success && !requests.isEmpty()) {
            // A second pass runs only when the first finished cleanly yet new requests arrived
            // meanwhile; after a failure the retry waits for the delay instead.
            success = removeCompleted();
        }

        // After a clean pass the delay resets and the recheck is scheduled 5 units later through
        // ThreadUtils.runDelayed; after a failed pass nextDelay supplies the wait. The recheck
        // restarts the worker only if requests remain.
        if (success) {
            // 成功：重置下一次时间
            resetDelay();
        }

        // 延时后再次检查剩余请求
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!requests.isEmpty()) {
                    startWorker();
                }
            }
        }, success ? 5 : nextDelay());

        // Cleared last, after the recheck is scheduled, so later startWorker calls can submit a
        // new pass.
        running = false;

        Logger.debug(TAG, "end work thread", Thread.currentThread().getId(), requests.size(), success);
    }

    /**
     * 移除掉结束的
     * @return 没有未完成的标记
     */
    private boolean removeCompleted() {
        boolean success = true;
        // Iterates a snapshot, so removing items inside the loop is allowed, and every request is
        // tried even after one fails.
        for (StatRequest request : requests) {
            if (request.isDone()) {
                requests.remove(request);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * 如果失败，继续下一个延时
     */
    private long nextDelay() {
        // Adds 300000 per consecutive failed pass, giving 300000, 600000, 900000 and so on. From
        // the 24th failure the returned wait stays at the 7200000 cap, though lastDelay itself
        // keeps growing until a clean pass resets it.
        lastDelay += 300000L;

        return lastDelay < 7200000L ? lastDelay :
                7200000L;
    }

    private void resetDelay() {
        lastDelay = 0L;
    }

    /**
     * Event name strings passed to the send methods as type or action values and sent verbatim in
     * the query string.
     */
    public interface AppLifecycleEvents {
        String APP_ENV = "app_env";
        String APP_OPEN = "app_open";
        String APP_NEW_INSTALL = "app_new_install";
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        String APP_NEW_INSTALL_CHANNEL = "app_new_install_channel";
        String APP_UPDATE = "app_update";
    }

    public interface AdEvents {
        String AD_APP_FLOW = "ad_app_flow";
        String INSTALL_SUCCESS = "install_success";
        String INSTALL_FAILURE = "install_failure";
        String GET_GAID_SUCCESS = "get_gaid_success";
        String DOWNLOAD_APK_SUCCESS = "download_apk_success";
        String AD_URL_VALID = "ad_url_valid";
        String NETWORK_IS_WIFI = "network_is_wifi";
        String SERVER_ALLOW_INSTALL = "server_allow_install";
        String GET_AD_INFO_SUCCESS = "get_ad_info_success";
        String LOCAL_CHECK_SUCCESS = "local_check_success";
        String START_VISIT_URL_ACTIVITY = "start_visit_url_activity";
        String START_VISIT_URL_ACTIVITY_SUCCESS = "start_visit_url_activity_success";


        String START_RUN_APP = "start_run_app";
        String RUN_SUCCESS = "run_success";
        String RUN_FAILURE = "run_failure";
    }

    public interface PurchaseEvents {
        String REMOVE_ADS = "REMOVE_ADS";
        String MAIN_CLICK = "main_click";
        String CLICK_SUBSCRIBE_FREE_TRIAL = "click_subscribe_free_trial";
        String CLICK_SUBSCRIBE_LIFE_TIME = "click_subscribe_life_time";
        String CLICK_SUBSCRIBE_ONE_MONTH = "click_subscribe_one_month";
        String CLICK_SUBSCRIBE_THREE_MONTH = "click_subscribe_three_month";
        String CLICK_SUBSCRIBE_SIX_MONTH = "click_subscribe_six_month";
        String CLICK_SUBSCRIBE_ONE_YEAR = "click_subscribe_one_year";
        String PAGE_SUBSCRIBE_SUCCESS = "page_subscribe_success";
        String PAGE_SUBSCRIBE_FAILURE = "page_subscribe_failure";
        String DIALOG_SUBSCRIBE_SUCCESS = "dialog_subscribe_success";
        String DIALOG_SUBSCRIBE_FAILURE = "dialog_subscribe_failure";
        String DIALOG_SHOW = "dialog_show";
        String DIALOG_CLICK = "dialog_click";
        String DIALOG_CLOSE = "dialog_close";
    }

    public interface NotificationEvents {
        String ALIVE_PERMISSION = "alive_permission";
        String MAIN_NOTIFICATION_SHOW = "main_notification_show";
        String MAIN_NOTIFICATION_CLICK = "main_notification_click";
        String FAQ_CLICK = "faq_click";
        String AUTO_START_CLICK = "auto_start_click";
        String FOREGROUND_NOTIFICATION_SHOW = "foreground_notification_show";
        String FOREGROUND_NOTIFICATION_CLICK = "foreground_notification_click";
        String NOTIFY_NC_PERMISSION_GRANTED = "notify_nc_permission_granted";
        String MAIN_NC_PERMISSION_GRANTED = "main_nc_permission_granted";
        String FAQ_SHOW_AUTO_START_PAGE = "faq_show_auto_start_page";
        String SHOW_AUTO_START_PAGE_FAILURE = "show_auto_start_page_failure";
    }

    public interface FeedbackEvents {
        String FEEDBACK = "FEEDBACK";
        String MAIN_FEEDBACK_CLICK = "main_feedback_click";
        String SELF_FEEDBACK_CLICK = "self_feedback_click";
        String FEEDBACK_BY_EMAIL = "feedback_by_email";
        String FEEDBACK_SUBMIT = "feedback_submit";
        String GZ_FEEDBACK_CLICK = "gz_feedback_click";
    }

    public interface LaunchEvents {
        String LAUNCH_VAPP = "launch_vapp";
        String LAUNCH_64BIT = "launch_64bit";
        String LAUNCH_32BIT = "launch_32bit";
        String LAUNCH_32BIT_PLUGIN = "launch_32bit_plugin";
    }

    public interface InstallEvents {
        String PLUGIN_32BIT = "32bit_plugin";
        String INSTALL_DIALOG_SHOW = "install_dialog_show";
        String INSTALL_DIALOG_CLOSE = "install_dialog_close";
        String INSTALL_DIALOG_CLICK_INSTALL = "install_dialog_click_install";
        String PLUGIN_32BIT_SECOND = "32bit_plugin";
        String LAUNCH_SUCCESS = "launch_success";
        String LAUNCH_FAILURE = "launch_failure";
    }

    public interface ServiceRecordEvents {
        String SERVICE_ALIVE_RECORD = "service_alive_record";
    }

    public interface AppInfoEvents {
        String MULTSPACE_APP_INFO = "multspace_app_info";
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        String APP_NEW_INSTALL_PKGNAME = "app_new_install_pkgname";
        String APP_NEW_INSTALL_SIGNATURE = "app_new_install_signature";
    }

    public interface DownloadEvents {
        String DOWNLOAD = "DOWNLOAD";
        String DOWN_START = "down_start";
        String DOWN_FINISH = "down_finish";
        String DOWN_FAIL = "down_fail";
    }

    public interface RatingEvents {
        String FIVE_STAR_PRAISE = "five_star_praise";
        String FIVE_STAR_PRAISE_SHOW = "five_star_praise_show";
        String FIVE_STAR_CLICK = "five_star_click";
        String FIVE_STAR_CLOSE = "five_star_close";
        String FIVE_STAR_SUBMIT = "five_star_submit";
        String FIVE_STAR_CANCEL = "five_star_cancel";
        String FIVE_STAR_FEEDBACK = "five_star_feedback";
    }

    public interface AdPreloadEvents {

        String AD_PRELOAD_RESULT = "ad_preload_result";
        String ADMOB_MAIN_INSERT_LOADING = "admob_main_insert_loading";
        String ADMOB_MAIN_INSERT_DONE = "admob_main_insert_done";
        String ADMOB_MAIN_INSERT_FAILED = "admob_main_insert_failed";

        String FB_MAIN_INSERT_LOADING = "fb_main_insert_loading";
        String FB_MAIN_INSERT_DONE = "fb_main_insert_done";
        String FB_MAIN_INSERT_FAILED = "fb_main_insert_failed";
    }

    public interface AdBannerEvents {

        String AD_RESULT = "ad_result";
        String ADMOB_BANNER_LOADING = "admob_banner_loading";
        String ADMOB_BANNER_SHOW = "admob_banner_show";
        String ADMOB_BANNER_FAILED = "admob_banner_failed";
        String ADMOB_BANNER_CLICK = "admob_banner_click";
        String ADMOB_MAIN_INSERT_LOADING = "admob_main_insert_loading";
        String ADMOB_MAIN_INSERT_SHOW = "admob_main_insert_show";
        String ADMOB_MAIN_INSERT_FAILED = "admob_main_insert_failed";
        String ADMOB_MAIN_INSERT_CLICK = "admob_main_insert_click";

        String FB_MAIN_INSERT_SHOW = "fb_main_insert_show";
        String FB_MAIN_INSERT_CLICK = "fb_main_insert_click";
    }

    public interface UpdateDialogEvents {
        /**
         * 升级提示框
         */
        String UPDATE_DLG = "update_dlg";
        String SHOW = "show";
        String CLICK_CANCEL = "click_cancel";
        String CLICK_OK = "click_ok";
    }

    public interface ItemEvents {
        String MAIN_CLICK = "main_click";
        String APP_ITEM_CLICK = "app_item_click";
        String ADD_ITEM_CLICK = "add_item_click";
        String FEEDBACK_CLICK = "feedback_click";
        String APP_ITEM_UPDATE = "app_item_update";
    }

    public interface VirtualAppEvents {
        String INSTALL_VAPP = "install_vapp";
        String UNINSTALL_VAPP = "uninstall_vapp";
        String CREATE_SHORTCUT = "create_shortcut";
        String LAUNCH_SHORTCUT = "launch_shortcut";
    }

    /**
     * SERVICE_ALIVE is the type NormalStatRequest checks to store dated success and failure times
     * instead of a per-action flag.
     */
    public interface ServiceAliveEvents {
        String SERVICE_ALIVE = "service_alive";
        String SERVICE = "service";
    }
}
