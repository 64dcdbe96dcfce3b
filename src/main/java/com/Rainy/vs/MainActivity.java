/*
 * Runs the launcher screen that shows cloned apps in a paged grid, and installs, downloads,
 * updates or starts them in the virtual environment when a cell is tapped. Startup goes onCreate,
 * then initViews (pager, click listeners, startup dialogs), then checkPermissions; only once
 * permissions are granted does onPermissionsGranted register for app-list changes and fill the
 * pager. A tap goes through itemClickListener and usually launchApp, and each path ends in
 * startInstalledApp. isItemProcessing blocks new taps until a callback or onResume clears it, and
 * isInstalling keeps onResume from clearing it during a download. The shared status bar
 * (openTipsLayout, openTipsText, circleIcon) reports progress on every path, and hideLoading
 * resets it.
 */
package com.Rainy.vs;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Rainy.vs.ad.AdManager;
import com.Rainy.vs.ad.daemon.AdManager2;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.BaseActivity;
import com.Rainy.vs.dualspace.adapter.LauncherPagerAdapter;
import com.Rainy.vs.dualspace.custom.AppSelectDialog;
import com.Rainy.vs.dualspace.custom.DotIndicator;
import com.Rainy.vs.dualspace.custom.DragLayout;
import com.Rainy.vs.dualspace.custom.PageIndicaor;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.feedback.FeedbackActivity;
import com.Rainy.vs.permission.FAQActivity;
import com.Rainy.vs.permission.PermissionHelper;
import com.Rainy.vs.permission.PermissionResultCallback;
import com.Rainy.vs.ui.DragGridView;
import com.Rainy.vs.ui.InstallPluginDialog;
import com.Rainy.vs.ui.UpdateAgreementDialog;
import com.Rainy.vs.ui.subscription.FreeTrialActivity;
import com.Rainy.vs.ui.subscription.PurchaseVipActivity;
import com.Rainy.vs.util.DeviceUtil;
import com.Rainy.vs.util.IntentUtils;
import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.ad.AdCacheManager;
import app.ad.AdSettings;
import app.ad.AgreementConfig;
import app.ad.AppDataCleaner;
import app.ad.DownloadManager;
import app.ad.ErrorLogger;
import app.ad.HttpApiClient;
import app.ad.InjectView;
import app.ad.Logger;
import app.ad.PayConfig;
import app.ad.PayManager;
import app.ad.PermissionUtils;
import app.ad.ReportScheduler;
import app.ad.StatisticsManager;
import app.ad.VaPkgManager;
import app.ad.WhatsAppDownloader;

public class MainActivity extends BaseActivity implements PayManager.PayListener, VaPkgManager.ListListener {

	/**
	 * What value MainHandler reacts to by calling startRemoveAdsShake again.
	 */
	private static final int MSG_START_SHAKE = 1;
	/**
	 * Pause between two shake bursts of the remove-ads icon.
	 */
	private static final int SHAKE_DELAY_MS = 2000;

	@InjectView(value = R.id.indicator)
	PageIndicaor pageIndicator;

	@InjectView(value = R.id.frame_root)
	DragLayout dragLayout;

	@InjectView(value = R.id.view_pager)
	ViewPager viewPager;

	@InjectView(value = R.id.rl_del_view)
	View deleteBar;

	@InjectView(value = R.id.iv_delete)
	ImageView deleteIcon;

	@InjectView(value = R.id.iv_shortcut)
	ImageView shortcutIcon;

	@InjectView(value = R.id.ll_open_tips)
	View openTipsLayout;

	@InjectView(value = R.id.iv_circle)
	ImageView circleIcon;

	@InjectView(value = R.id.tv_open_tips)
	TextView openTipsText;

	@InjectView(value = R.id.ll_main_content)
	View mainContent;

	@InjectView(value = R.id.iv_addflag_guide_top)
	View addFlagGuideTop;

	@InjectView(value = R.id.rl_addflag_guide_bottom)
	View addFlagGuideBottom;

	@InjectView(value = R.id.rl_add_flag_guide_tips)
	View addFlagGuideTips;

	/**
	 * Native banner views used only by setupNativeBanner and showNativeArrow.
	 */
	@InjectView(value = R.id.fl_native_banner_container)
	FrameLayout nativeBannerContainer;
	@InjectView(value = R.id.iv_main_native_ad_arrow)
	ImageView nativeAdArrow;
	@InjectView(value = R.id.fl_native_arrow_container)
	FrameLayout nativeArrowContainer;
	@InjectView(value = R.id.fl_native_banner_drag)
	FrameLayout nativeBannerDrag;

	@InjectView(value = R.id.rl_open_notification)
	View openNotificationLayout;

	@InjectView(value = R.id.iv_faq)
	ImageView faqIcon;

	@InjectView(value = R.id.iv_remove_ads)
	View removeAdsIcon;

	/** 三点 调出 更多 */
	@InjectView(value = R.id.dots_more)
	private ImageView moreDotsIcon;

	/**
	 * Built on first use by showAppSelectDialog and kept for later opens; onProgress and onChanged
	 * touch it only while it is showing.
	 */
	private AppSelectDialog appSelectDialog;

	LauncherPagerAdapter pagerAdapter;

	/**
	 * Set when a tap starts work and checked first in itemClickListener, so taps are ignored until
	 * a failure callback, startInstalledApp's launch callback or onResume (when no download runs)
	 * clears it.
	 */
	private boolean isItemProcessing = false;

	/**
	 * Set by showFreeTrialDialog, which runs just before showUpdateDialog, so a launch never
	 * stacks the update dialog on the guide.
	 */
	private boolean isGuideShown = false;

	/**
	 * Makes onPermissionsGranted do its work once per activity, even though checkPermissions runs
	 * again from onNewIntent; onPause also saves app state only after this is set.
	 */
	private boolean isPermissionChecked = false;

	/**
	 * True from download start until onComplete or onError, so onResume doesn't reset the tap lock
	 * or hide progress while the download is still running.
	 */
	private boolean isInstalling = false;

	/**
	 * Screen position of the top guide arrow, captured once before any translation;
	 * getLocationOnScreen includes translation, so later runs measure from this base instead of
	 * the moved spot.
	 */
	private int[] guideTopLocation = new int[2];

	private int[] guideBottomLocation = new int[2];

	private UpdateAgreementDialog updateDialog;
	private UpdateAgreementDialog guideDialog;
	private InstallPluginDialog pluginInstallDialog;

	/**
	 * Plus cells open the app picker. An app not yet installed in the virtual space is installed,
	 * from a download or from its source dir, then started. An installed app goes to launchApp.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isItemProcessing) {
				return;
			}
			final AppItemModel item = (AppItemModel) parent.getAdapter().getItem(position);
			if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
				StatisticsManager.getInstance().sendNormalStatistics("main_click", "add_item_click", false);
				showAppSelectDialog();
			} else {
				if (item.installed == false) {
					// Lock taps before any async work so a second tap can't start a parallel
					// install.
					isItemProcessing = true;
					onLaunchStart();
					StatisticsManager.getInstance().sendNormalStatistics("main_click", "app_item_click", false);
					showInstallingStatus(item.getName());
					// Download path: report percent progress, install the fetched file, then call
					// startInstalledApp directly, skipping launchApp's update check.
					if (AppDataCleaner.getInstance().needsDownload(item.getPackageName())) {
						isInstalling = true;
						showProgressStatus(item.getName(), "");
						WhatsAppDownloader.getInstance().download(new DownloadManager.TaskCallback() {

							@Override
							public void onStart() {

							}

							@Override
							public void onProgress(String progress) {
								Logger.log("HUDEBUG", "progress:" + progress);
								showProgressStatus(item.getName(), progress);
							}

							@Override
							public void onError() {
								hideLoading();
								// Both flags are cleared on error so taps and onResume work
								// normally again.
								isItemProcessing = false;
								isInstalling = false;
							}

							@Override
							public void onComplete(String filePath, boolean isNeedDelete) {
								isInstalling = false;
								Logger.log("HUDEBUG", "filePath:" + filePath);
								AppDataCleaner.getInstance().installFile(filePath, new AppDataCleaner.Callback() {
									@Override
									public void onSuccess() {
										StatisticsManager.getInstance().sendNormalStatistics("install_vapp", item.getPackageName(), false);
										hideLoading();
										// Mark the model installed and show the cell's badge now,
										// so the next tap takes the installed branch without a
										// list reload.
										item.installed = true;
										view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
										VaPkgManager.getInstance().resortApps();
										startInstalledApp(item);
									}

									@Override
									public void onFailure() {
										hideLoading();
										isItemProcessing = false;
									}
								});
							}
						});
					} else {
						showInstallingStatus(item.getName());
						// Installs from the package's source dir; updateApp passes true for the
						// same argument. On success it goes through launchApp, which can still
						// update or ask for the plugin.
						AppDataCleaner.getInstance().install(item.getSourceDir(), false, new AppDataCleaner.Callback() {
							@Override
							public void onSuccess() {
								StatisticsManager.getInstance().sendNormalStatistics("install_vapp", item.getPackageName(), false);
								hideLoading();
								item.installed = true;
								view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
								VaPkgManager.getInstance().resortApps();
								launchApp(item);
							}

							@Override
							public void onFailure() {
								hideLoading();
								isItemProcessing = false;
								Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed)
								, item.getName()), Toast.LENGTH_SHORT).show();
							}
						});
					}

				} else {
					// Already installed: launchApp decides between download, update and plain
					// start.
					isItemProcessing = true;
					StatisticsManager.getInstance().sendNormalStatistics("main_click", "app_item_click", false);
					onLaunchStart();
					launchApp(item);
				}
			}
		}
	};

	private MainHandler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is built with it.
		setTheme(R.style.AppTheme_Main);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initViews();
		// Paired with removeListener in onDestroy.
		PayManager.getInstance().addListener(this);
		ReportScheduler.getInstance().onAppOpen();
		checkPermissions();
		initAds();
	}

	private void checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// requestPermissions returns true when every permission is already held;
			// onPermissionsGranted guards itself, so reaching it from both the return value and
			// the callback is harmless.
			boolean isAllGranted = PermissionHelper.requestPermissions(MainActivity.this
					, PermissionHelper.REQUIRED_PERMISSIONS.toArray(new String[PermissionHelper.REQUIRED_PERMISSIONS
							.size()]), new PermissionResultCallback.Stub() {
				@Override
				public void onPermissionResult(Map permissionMap) {
					// Any refused permission finishes the activity and kills the process; the
					// screen doesn't run with partial permissions.
					if (PermissionHelper.hasNotGranted(permissionMap)) {
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						onPermissionsGranted();
					}
				}
			});
			if (isAllGranted) {
				onPermissionsGranted();
			}
		} else {
			// Below API 23 permissions are granted at install time, so go straight on.
			onPermissionsGranted();
		}
	}

	private void onPermissionsGranted() {
		if (isPermissionChecked == false) {
			isPermissionChecked = true;
			registerAppListeners();
			// Guide tips show here only on API 23+ and until shown once; below that, the guide
			// dialog in showFreeTrialDialog places them after confirm or back.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AdSettings.isFirstOpenShowAddFlag()) {
				positionGuideTips();
			}
			// AdManager2.install runs only when AdCacheManager has no ad id yet.
			if (AdCacheManager.getInstance().hasAdId() == false ){
				AdManager2.getInstance().install(this);
			}
		}
	}

	/**
	 * Hides the notification prompt when the matching action arrives; onDestroy unregisters it
	 * only if notifyReceiver is non-null.
	 */
	public class NotifyGuideFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "action_request_notification_finish")) {
				openNotificationLayout.setVisibility(View.GONE);
			}
		}

	}

	private NotifyGuideFinishReceiver notifyReceiver;

	/**
	 * Static with a weak reference, so a delayed shake message can't keep a destroyed activity
	 * alive.
	 */
	private static class MainHandler extends Handler {

		private WeakReference<MainActivity> activityRef;

		public MainHandler(MainActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity is collected, pending messages are dropped.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
				case MSG_START_SHAKE:
					activityRef.get().startRemoveAdsShake();
					break;
			}
		}
	}

	private void initViews() {
		// The handler must exist before setupClickListeners, which may start the shake whose end
		// callback posts to it.
		mainHandler = new MainHandler(this);
		setupPager();
		setupClickListeners();
		showStartupDialogs();
	}

	private void registerAppListeners() {
		// 注册监听
		HttpApiClient.getInstance().fetchModule(new VaPkgManager.GuojiRecommendCallback());
		VaPkgManager.getInstance().setListener(MainActivity.this);
		// Push the current list at once instead of waiting for the first change callback.
		onListUpdated(VaPkgManager.getInstance().getShownApps());

	}

	private void showStartupDialogs() {
		// A shortcut launch skips the startup dialogs so handleShortcutIntent in onResume can
		// start the app directly.
		if (!getIntent().getBooleanExtra("from_shortcut", false)) {
			showFreeTrialDialog();
			showUpdateDialog();
		}
	}

	private void setupPager() {
		pagerAdapter = new LauncherPagerAdapter(this);
		// dragListener is a field initializer, so it is set before onCreate reaches here.
		pagerAdapter.setDragMoveListener(dragListener);
		pagerAdapter.setItemClickListener(itemClickListener);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.enableIndicator(true).setIndicatorClass(DotIndicator.class).setViewPager(viewPager);
	}

	private void setupClickListeners() {
		Logger.log("Pay", "setRemoveAdsIconVisibility");
		// Shown at startup only when no-ads is active and SKUs are loaded; otherwise the pay
		// callbacks below show it later.
		if(PayManager.getInstance().isNoAdsActive() && PayManager.getInstance().isSkuLoaded()) {
			setRemoveAdsVisibility(View.VISIBLE);
		}
		removeAdsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS", "main_click", false);
				startActivity(new Intent(MainActivity
						.this, PurchaseVipActivity.class));
			}
		});
        moreDotsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //feedback
                StatisticsManager.getInstance().sendNormalStatistics(
                        "main_click",
                        "feedback_click", false);
                startActivity(FeedbackActivity.createFeedbackIntent());
            }
        });

        faqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendNormalStatistics("alive_permission", "faq_click", false);
                startActivity(FAQActivity.createIntent());
            }
        });

	}

	private void initAds() {
		// The interstitial shows only if AdManager already has one ready; nothing is loaded or
		// retried here.
		showAd();
	}

	private void showFreeTrialDialog() {
		// Runs only below API 23 on the first open; the flag is set at once, so a crash mid-guide
		// still won't repeat it.
		if (  Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !AdSettings.isFirstOpenShowGuide()) {
			AdSettings.setFirstOpenShowGuide();
			// When startIfNeeded returns true the trial screen counts as the guide; otherwise the
			// guide dialog is shown over hidden main content.
			if (FreeTrialActivity.startIfNeeded(true)) {
				isGuideShown = true;
				AdSettings.setSessionFlag(true);
			} else {
				mainContent.setVisibility(View.GONE);
				if (guideDialog == null) {
					guideDialog = new UpdateAgreementDialog(this, UpdateAgreementDialog.TYPE_GUIDE);
					guideDialog.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mainContent.setVisibility(View.VISIBLE);
							guideDialog.dismiss();
							positionGuideTips();
						}
					});
					guideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
							// Back restores the content and places the tips; returning false lets
							// the dialog still handle back itself.
							if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
								mainContent.setVisibility(View.VISIBLE);
								positionGuideTips();
								return false;
							}
							return false;
						}
					});
				}
				if (!guideDialog.isShowing()) {
					guideDialog.show();
				}
				isGuideShown = true;
				AdSettings.setSessionFlag(true);
			}
		}
	}

	private void showUpdateDialog() {
		// Skipped when the guide was shown in this launch or the agreement config says no update
		// is due.
		if (isGuideShown) {
			return;
		}
		if (!AgreementConfig.getInstance().shouldShowUpdate()) {
			return;
		}
		// Main content stays hidden while the dialog is up; cancel, confirm and back each restore
		// it.
		mainContent.setVisibility(View.GONE);
		if (updateDialog == null) {
			updateDialog = new UpdateAgreementDialog(this, 0);
			updateDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainContent.setVisibility(View.VISIBLE);
					updateDialog.dismiss();
					StatisticsManager.getInstance().sendNormalStatistics("update_dlg", "click_cancel", false);
				}
			});
			updateDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainContent.setVisibility(View.VISIBLE);
					updateDialog.dismiss();
					AgreementConfig.getInstance().openMarket();
					StatisticsManager.getInstance().sendNormalStatistics("update_dlg", "click_ok", false);
				}
			});
			updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					// No key action check, so this may run on both down and up; setting VISIBLE
					// twice does no harm.
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						mainContent.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});

		}
		if (!updateDialog.isShowing()) {
			updateDialog.show();
		}
		StatisticsManager.getInstance().sendNormalStatistics("update_dlg", "show", false);
		// Record the show time and mark the session as having shown a popup.
		AdSettings.setLastPopUpdateTime();
		AdSettings.setSessionFlag(true);
	}

	public void setRemoveAdsVisibility(int visibility) {
		// Same visibility is a no-op, so repeated pay callbacks don't restart the shake or queue
		// extra handler messages.
		if (removeAdsIcon == null || removeAdsIcon.getVisibility() == visibility){
			return;
		}
		removeAdsIcon.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startRemoveAdsShake();
		} else {
			removeAdsIcon.clearAnimation();
		}
	}

	/**
	 * One burst rocks the icon between -15 and 15 degrees about its centre, 50 ms per pass, 5
	 * repeats in REVERSE mode (6 passes, about 300 ms). Its end posts MSG_START_SHAKE 2000 ms
	 * later, and the handler calls this again, looping about every 2.3 s until onDestroy removes
	 * the message and nulls the handler.
	 */
	private void startRemoveAdsShake() {
		if (removeAdsIcon != null) {
			RotateAnimation shakeAnimaton = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			shakeAnimaton.setDuration(50);
			shakeAnimaton.setRepeatCount(5);
			shakeAnimaton.setRepeatMode(Animation.REVERSE);
			shakeAnimaton.setInterpolator(new AccelerateDecelerateInterpolator());
			shakeAnimaton.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mainHandler != null) {
						mainHandler.sendEmptyMessageDelayed(MSG_START_SHAKE, SHAKE_DELAY_MS);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			removeAdsIcon.startAnimation(shakeAnimaton);
		}
	}

	final void showDeleteBar() {
		// The bar slides down from 55 dp above its place into position over 400 ms; at density 3
		// that is 165 px.
		final TranslateAnimation deleteBarAnimation = new TranslateAnimation(0, 0, 0 - DensityUtils.dpToPx(this, 55), 0);
		deleteBarAnimation.setDuration(400);
		deleteBarAnimation.setInterpolator(new DecelerateInterpolator());

		// Delayed 200 ms before the bar appears; the notification prompt is hidden at the same
		// moment.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				openNotificationLayout.setVisibility(View.GONE);
				deleteBar.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.VISIBLE);
				deleteBar.startAnimation(deleteBarAnimation);
			}
		}, 200);
	}

	final void hideDeleteBar() {
		// Already gone: skip, so it doesn't animate off screen a second time.
		if (deleteBar.getVisibility() == View.GONE) {
			return;
		}
		TranslateAnimation deleteBarAnimation = new TranslateAnimation(0, 0, 0, 0 - DensityUtils.dpToPx(this, 55));
		deleteBarAnimation.setDuration(400);
		// fillAfter keeps the bar off screen until onAnimationEnd sets it GONE, avoiding a flash
		// back into place.
		deleteBarAnimation.setFillAfter(true);
		deleteBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				deleteBar.setVisibility(View.GONE);
			}

			@Override public void onAnimationRepeat(Animation animation) {

			}
		});
		deleteBar.startAnimation(deleteBarAnimation);
	}

	private void onResumeReset() {
	}

	final void onLaunchStart() {

	}

	/**
	 * Tints the delete target while a dragged cell is over it and back to white when it leaves.
	 */
	void setDeleteIconFocus(boolean on) {
		if (on) {
			deleteIcon.setColorFilter(getResources().getColor(R.color.Drag_del_focus));
		} else {
			deleteIcon.setColorFilter(Color.WHITE);
		}
	}

	void setShortcutIconFocus(boolean on) {
		if (on) {
			shortcutIcon.setColorFilter(getResources().getColor(R.color.Drag_del_focus));
		} else {
			shortcutIcon.setColorFilter(Color.WHITE);
		}
	}

	/**
	 * Returns whether an interstitial was shown.
	 */
	private boolean showAd() {
		boolean shown;
		if (!AdManager.getInstance().isAdReady()) {
			shown = false;
		} else {
			AdManager.getInstance().showInterstitial(this);
			shown = true;
		}
		return shown;
	}

	private void preloadAd() {
		if (!AdManager.getInstance().isNativeLoaded()) {
		}
	}

	private void setupNativeBanner() {
		// The drag layout's expand and collapse flip the arrow 180 degrees; a loaded banner resets
		// it to 0 and starts its bounce.
		dragLayout.setStretchListener(new DragLayout.StretchListener() {
			@Override
			public void onExpand() {
				nativeArrowContainer.setRotation(180);
			}

			@Override
			public void onCollapse() {
				nativeArrowContainer.setRotation(0);
			}
		});
		AdManager.getInstance().loadNativeBanner(this, nativeBannerContainer, new AdManager.NativeAdListener() {
			@Override
			public void onAdLoaded() {
				nativeArrowContainer.setRotation(0);
				showNativeArrow();
			}

			@Override
			public void onAdFailed() {

			}
		});
	}

	/**
	 * Field initializer, so it exists before setupPager runs in onCreate.
	 */
	private DragGridView.DragMoveListener dragListener = new AppGridDragListener(this);

	/**
	 * guide tips
	 */

	private void positionGuideTips() {
		// Posted so it runs after layout, when screen positions are valid. It takes the last cell
		// of the pager's first child and places the top arrow 23 dp right of and 50 dp below that
		// cell's top-left, relative to its cached base. Example at density 2: cell x 540, arrow
		// base 100 gives 440 + 46 = 486 px.
		addFlagGuideTips.post(new Runnable() {
			@Override
			public void run() {
				if (viewPager.getChildCount() > 0) {
					ViewGroup lastPage = (ViewGroup) viewPager.getChildAt(0);
					// No page or an empty page: nothing to point at, so the tips stay as they are.
					if (lastPage == null || lastPage.getChildCount() <= 0) {
						return;
					}
					View lastChild = lastPage.getChildAt(lastPage.getChildCount() - 1);
					if (lastChild != null) {
						addFlagGuideTips.setVisibility(View.VISIBLE);
						int[] lastChildLocation = new int[2];
						lastChild.getLocationOnScreen(lastChildLocation);
						// Capture base positions only while still unset, before any translation
						// moves the views.
						if (guideTopLocation[0] == 0 || guideBottomLocation[0] == 0) {
							addFlagGuideTop.getLocationOnScreen(guideTopLocation);
							addFlagGuideBottom.getLocationOnScreen(guideBottomLocation);
						}
						int horizontalMargin = lastChildLocation[0] - guideTopLocation[0] + DensityUtils.dpToPx(
								MainActivity.this, 23
						);
						int verticalMargin = lastChildLocation[1] - guideTopLocation[1] + DensityUtils.dpToPx(
								MainActivity.this, 50
						);
						addFlagGuideTop.setTranslationX(horizontalMargin);
						addFlagGuideTop.setTranslationY(verticalMargin);
						addFlagGuideBottom.setTranslationY(verticalMargin);
						int[] mainContentLocation = new int[2];
						mainContent.getLocationOnScreen(mainContentLocation);
						// Cell in the left half: bottom bubble aligns with main content's left
						// edge. Right half: its right edge aligns with main content's right edge.
						// A cell across the centre leaves it where it is.
						if (lastChild.getRight() < (viewPager.getWidth() / 2)) {
							addFlagGuideBottom.setTranslationX(
									mainContentLocation[0] - guideBottomLocation[0]
							);
						} else if (lastChild.getLeft() > (viewPager.getWidth() / 2)) {
							addFlagGuideBottom.setTranslationX(mainContentLocation[0]
									+ mainContent.getWidth() - (guideBottomLocation[0] + addFlagGuideBottom
									.getWidth()));
						}
						// Marks the tips as shown, so onListUpdated only repositions them while
						// they stay visible.
						AdSettings.setFirstOpenShowAddFlag();
						addFlagGuideTips.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissGuideTips();
							}
						});
					}
				}
			}
		});
	}

	private void dismissGuideTips() {
		addFlagGuideTips.setVisibility(View.GONE);
		// Closing the tips may open the trial screen.
		FreeTrialActivity.startIfNeeded(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refresh the list on return only when the pager exists and storage permission is held.
		if (pagerAdapter != null && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			onListUpdated(VaPkgManager.getInstance().getShownApps());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FreeTrialActivity.startIfNeeded(false);
		// setIntent makes handleShortcutIntent in onResume read the new intent.
		setIntent(intent);
		// Asks for permissions again; onPermissionsGranted's guard keeps registration from
		// repeating.
		checkPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManager.isMainResumed = true;
		// Coming back from a launched app clears a stuck tap lock and spinner, but not during a
		// download.
		if (!isInstalling) {
			isItemProcessing = false;
			hideLoading();
			onResumeReset();
		}
		// Runs on every resume; the extra is reset after use so it acts once per intent.
		handleShortcutIntent();
		AdManager.getInstance().onActivityResume(this);
		// Counts entries to the main screen, starting from 0.
		AdSettings.setEnterAppMainCount(AdSettings.getEnterAppMainCount(0) + 1);

		if (DeviceUtil.isX86Cpu()) {
			Toast.makeText(this, R.string.x86_unsupport, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdManager.isMainResumed = false;
		// Save order and recommend data only once registration has happened.
		if (isPermissionChecked) {
			VaPkgManager.getInstance().saveSerial();
			VaPkgManager.getInstance().saveRecommend();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void handleShortcutIntent() {
		Intent shortcutIntent = getIntent();
		if (null != shortcutIntent) {
			try {
				// The shortcut carries the real launch intent in EXTRA_INTENT; it is used only if
				// its package is installed in VirtualCore.
				if (shortcutIntent.getBooleanExtra("from_shortcut", false)) {
					// 处理快捷方式图标启动
					Intent intent = shortcutIntent
							.getParcelableExtra(Intent.EXTRA_INTENT);
					if (null != intent
							&& VirtualCore.get().isAppInstalled(intent.getPackage())
							) {
						PackageManager pm = SuperBoostApplication
								.getInstance().getPackageManager();
						// Throws if the host doesn't know the package; the catch below logs it.
						PackageInfo packageInfo = pm.getPackageInfo(intent.getPackage(), 0);
						isItemProcessing = true;
						onLaunchStart();
						launchApp(new AppItemModel(packageInfo, true));
					}
					// Clear the flag so later resumes don't relaunch the app.
					shortcutIntent.putExtra("from_shortcut", false);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}

	}

	@Override
	protected void onDestroy() {

		// Removing pending messages and nulling the handler stops onAnimationEnd from posting
		// another shake.
		if (mainHandler != null) {
			mainHandler.removeMessages(MSG_START_SHAKE);
			mainHandler = null;
		}
		PayManager.getInstance().removeListener(this);
		VaPkgManager.getInstance().removeListener(this);

		// Clears the session popup flag set by the startup dialogs.
		AdSettings.setSessionFlag(false);

		if (pluginInstallDialog != null && pluginInstallDialog.isShowing()) {
			pluginInstallDialog.dismiss();
			pluginInstallDialog = null;
		}
		if (notifyReceiver != null) {
			unregisterReceiver(notifyReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onListUpdated(final List<AppItemModel> appItemModelList) {
		// Replace the grid contents and recount the page dots.
		pagerAdapter.setApps(appItemModelList);
		pageIndicator.refresh();
		// Reposition the tips while they are showing or while they have never been shown, since
		// new cells move the last cell.
		if (addFlagGuideTips.getVisibility() == View.VISIBLE
				|| !AdSettings.isFirstOpenShowAddFlag()) {
			positionGuideTips();
		}
	}

	/**
	 * Relays install progress text to the picker while it is open.
	 */
	@Override public void onProgress(final String message) {
		if (appSelectDialog != null && appSelectDialog.isShowing()) {
			appSelectDialog.setTipsText(message);
		}

	}

	/**
	 * A list change means the picked apps were installed, so the picker closes.
	 */
	@Override
	public void onChanged() {
		if (appSelectDialog != null && appSelectDialog.isShowing()) {
			appSelectDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showAppSelectDialog() {
		if (appSelectDialog == null) {
			appSelectDialog = new AppSelectDialog(this);
			appSelectDialog.setCanceledOnTouchOutside(true);
			appSelectDialog.setCancelable(true);
			appSelectDialog.setSelectListener(new AppSelectDialog.AppSelectCallback() {
				@Override
				public void onAppsSelected(List<AppItemModel> list) {
					// An empty or null pick is ignored and the dialog stays open.
					if (list == null || list.size() == 0) {
						return;
					}
					// Cloning state is set before install starts; the key listener then eats back
					// so the picker can't close mid-install.
					appSelectDialog.setCloning(true);
					VaPkgManager.getInstance().installApps(list);
				}
			});
			appSelectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return KeyEvent.KEYCODE_BACK == keyCode && appSelectDialog.getCloning();
				}
			});
		}
		// Each open resets cloning and reloads the recommended list.
		appSelectDialog.setCloning(false);
		appSelectDialog.setAppList(VaPkgManager.getInstance().getRecommendApps());
		appSelectDialog.show();
	}

	/**
	 * One full turn per second at constant speed, repeating until cleared by hideLoading or a
	 * launch failure.
	 */
	private Animation createLoadingAnimation() {
		Animation loadingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnim.setDuration(1000);
		loadingAnim.setRepeatMode(Animation.RESTART);
		loadingAnim.setRepeatCount(Animation.INFINITE);
		loadingAnim.setInterpolator(new LinearInterpolator());
		return loadingAnim;
	}

	void showInstallingStatus(String label) {
		openTipsLayout.setVisibility(View.VISIBLE);
		String text = String.format(getString(R.string.app_installing), label);
		openTipsText.setText(text);
		// Start spinning only if not already spinning, so text updates don't restart the turn.
		if (circleIcon.getAnimation() == null) {
			circleIcon.startAnimation(createLoadingAnimation());
		}
	}

	void showUpdatingStatus(String label) {
		openTipsLayout.setVisibility(View.VISIBLE);
		String text = String.format(getString(R.string.update_app), label);
		openTipsText.setText(text);
		if (circleIcon.getAnimation() == null) {
			circleIcon.startAnimation(createLoadingAnimation());
		}
	}

	private void showStartingStatus(String label) {
		openTipsLayout.setVisibility(View.VISIBLE);
		openTipsText.setText(String.format(getString(R.string.app_start), label));
		if (circleIcon.getAnimation() == null) {
			circleIcon.startAnimation(createLoadingAnimation());
		}
	}

	private void showProgressStatus(String label, String progress) {
		openTipsLayout.setVisibility(View.VISIBLE);
		String text = String.format(getString(R.string.update_app), label);

		String suffix = "";
		// Progress "42" gives the update text plus " 42%"; empty progress adds nothing.
		if (!TextUtils.isEmpty(progress)) {
			suffix += " ";
			suffix += progress;
			suffix += "%";
		}
		openTipsText.setText(text + suffix);
		if (circleIcon.getAnimation() == null) {
			circleIcon.startAnimation(createLoadingAnimation());
		}
	}

	private void showNativeArrow() {
		nativeArrowContainer.setVisibility(View.VISIBLE);
		// Started once; later calls only make the container visible.
		if (nativeAdArrow.getAnimation() == null) {
			int initX = nativeAdArrow.getLeft();
			int initY = nativeAdArrow.getTop();
			// Bounces the arrow 30 px upward over 600 ms, repeating forever.
			TranslateAnimation translateAnim = new TranslateAnimation(initX, initX, initY, initY - 30);
			translateAnim.setDuration(600);
			translateAnim.setRepeatCount(Animation.INFINITE);
			translateAnim.setInterpolator(new DecelerateInterpolator());
			nativeAdArrow.startAnimation(translateAnim);
		}
	}

	/**
	 * Null checks let failure callbacks call this even when views are unavailable.
	 */
	final void hideLoading() {
		if (circleIcon != null) {
			circleIcon.clearAnimation();
		}
		if (openTipsLayout != null) {
			openTipsLayout.setVisibility(View.GONE);
		}
	}

	private void launchApp(final AppItemModel item) {
		// Order matters: a needed download comes first, then an update of an older install, else a
		// plain start.
		if (AppDataCleaner.getInstance().needsDownload(item.getPackageName())) {
			installApp(item);
		} else if (AppDataCleaner.getInstance().needsUpdate(item.pkgInfo.packageName)) {
			// 更新已安装的旧版
			StatisticsManager.getInstance().sendNormalStatistics("main_click", "app_item_update", false);
			updateApp(item);
		} else {
			startInstalledApp(item);
		}
	}

	private void startInstalledApp(final AppItemModel item) {
		// A null item just releases the tap lock.
		if (item == null) {
			isItemProcessing = false;
			return;
		}

		// Apps that need the plugin show the install dialog and don't launch.
		if (AppDataCleaner.getInstance().needsPlugin(item.getPackageName())) {
			showInstallDialog(item.appName, item.pkgInfo.packageName);
			isItemProcessing = false;
			return;
		}

		AdManager.getInstance().onAppLaunch(item.pkgInfo.packageName, 1);

		showStartingStatus(item.getName());
		// Callbacks may arrive off the main thread, so UI work is moved to it when needed.
		AppDataCleaner.getInstance().launch(item.pkgInfo.packageName, new AppDataCleaner.Callback() {
			@Override public void onSuccess() {
				isItemProcessing = false;
				if (Looper.myLooper() != Looper.getMainLooper()) {
					runOnUiThread(new Runnable() {
						@Override public void run() {
							hideLoading();
						}
					});
				} else {
					hideLoading();
				}
			}

			@Override public void onFailure() {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					runOnUiThread(new Runnable() {
						@Override public void run() {
							// On failure the spinner is stopped and hidden, but the bar stays up
							// showing the failure text.
							if (circleIcon != null) {
								circleIcon.clearAnimation();
								circleIcon.setVisibility(View.GONE);
							}
							isItemProcessing = false;
							openTipsText.setText(String.format(
									getString(R.string.app_start_failed)
									, item.getName()
							));
						}
					});
				} else {
					if (circleIcon != null) {
						circleIcon.clearAnimation();
						circleIcon.setVisibility(View.GONE);
					}
					isItemProcessing = false;
					openTipsText.setText(String.format(
							getString(R.string.app_start_failed)
							, item.getName()
					));

				}
			}
		});
	}

	private void showInstallDialog(String appName, String originalAppPkgName) {
		// Built once and reused; package and app name are refreshed on each call.
		if (pluginInstallDialog == null) {
			pluginInstallDialog = new InstallPluginDialog(this);
			pluginInstallDialog.setCloseListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (pluginInstallDialog != null && pluginInstallDialog.isShowing()) {
						StatisticsManager.getInstance().sendStatisticsWithExt("32bit_plugin", "install_dialog_close", pluginInstallDialog.getPkgName(), false);
						pluginInstallDialog.dismiss();
					}
				}
			});

			pluginInstallDialog.setInstallListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (pluginInstallDialog != null && pluginInstallDialog.isShowing()) {
						StatisticsManager.getInstance().sendStatisticsWithExt("32bit_plugin", "install_dialog_click_install", pluginInstallDialog.getPkgName(), false);
						pluginInstallDialog.dismiss();
					}
					// Install opens the store whether or not the dialog was showing.
					IntentUtils.openStore(MainActivity.this,
							com.lody.virtual.client.stub.b.b, "");
				}
			});
		}
		pluginInstallDialog.setPkgName(originalAppPkgName);
		pluginInstallDialog.setAppName(appName);
		// Shows only while the activity is alive, since showing a dialog on a finishing or
		// destroyed activity fails.
		if (!isFinishing() && !isActivityDestroyed()) {
			StatisticsManager.getInstance().sendStatisticsWithExt("32bit_plugin", "install_dialog_show", originalAppPkgName, false);
			pluginInstallDialog.show();
		}
	}

	private void updateApp(final AppItemModel item) {
		showUpdatingStatus(item.getName());
		// Reinstall from the source dir with the update flag, then start it; failure shows a toast
		// and unlocks taps.
		AppDataCleaner.getInstance().install(item.getSourceDir(),
				true, new AppDataCleaner.Callback() {

					@Override
					public void onSuccess() {

						hideLoading();
						startInstalledApp(item);
					}

					@Override
					public void onFailure() {
						hideLoading();
						isItemProcessing = false;
						Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed)
								, item.getName()), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void installApp(final AppItemModel item) {
		// Same download-then-install flow as the tap path, ending in startInstalledApp.
		isInstalling = true;
		showProgressStatus(item.getName(), "");
		WhatsAppDownloader.getInstance().download(new DownloadManager.TaskCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(String progress) {
				Logger.log("HUDEBUG", "progress:" + progress);
				showProgressStatus(item.getName(), progress);
			}

			@Override
			public void onError() {
				hideLoading();
				isInstalling = false;
				isItemProcessing = false;
			}

			@Override
			public void onComplete(String filePath, boolean isNeedDelete) {
				isInstalling = false;
				Logger.log("HUDEBUG", "filePath:" + filePath);
				AppDataCleaner.getInstance().installFile(filePath, new AppDataCleaner.Callback() {
					@Override
					public void onSuccess() {
						hideLoading();
						startInstalledApp(item);
					}

					@Override
					public void onFailure() {
						hideLoading();
						isItemProcessing = false;
					}
				});
			}
		});
	}

	@Override
	public void onPurchaseResult(boolean paySuccess) {
		// Pay callbacks only ever show the icon, never hide it; setRemoveAdsVisibility makes
		// repeats harmless.
		if (PayConfig.isNoAdsEnabled() && PayManager.getInstance().isSkuLoaded()) {
			setRemoveAdsVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVipStatusChanged(boolean vip) {
		if (PayConfig.isNoAdsEnabled() && PayManager.getInstance().isSkuLoaded()) {
			setRemoveAdsVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSkuLoaded() {
		// Only needs the no-ads config, since SKUs are loaded by the time this arrives.
		if(PayConfig.isNoAdsEnabled()) {
			setRemoveAdsVisibility(View.VISIBLE);
		}
	}
}
