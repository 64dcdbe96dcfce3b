/*
 * Keeps the model behind a cloned-app list. installedMap holds the launchable device packages that
 * may be cloned, keyed by package name, and shownApps holds the ordered items the UI displays,
 * with an add-symbol placeholder kept last. Construction scans launcher activities, restores the
 * saved order from a serialized file, appends other items already installed in the virtual
 * environment, and adds the placeholder. Server recommendations fill pendingRecommend, which
 * applyRecommendApps merges into the list. installApps installs the selected items off the main
 * thread and hands the results to finishInstall, which merges them back on the main thread. Every
 * list change goes through updateList, which notifies the single listener on the main thread, and
 * saveSerial persists the order.
 */
package app.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.util.ListUtils;
import com.Rainy.vs.util.ObjectStorage;
import com.lody.virtual.remote.InstallResult;
import com.ludashi.framework.utils.MainThread;
import com.ludashi.framework.utils.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VaPkgManager
{
	private static final String TAG = "VaPkgMgr";
	public static final String VENDOR_PREFIX = "com.ludashi.";
	private static final String SERIAL_FILE = "va_pkg_info_serial.cfg";
	/**
	 * Package names accepted into installedMap even when isUserApp would reject them; filled by
	 * the static block before any instance exists.
	 */
	private static final List<String> PRESET_PKGS = new ArrayList<>();
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private volatile static VaPkgManager instance = null;
	private ListListener listener;
	private Context context;
	/**
	 * Package names the user removed from recommended items, stored with the name as both key and
	 * value; server results skip any name found here.
	 */
	private HashMap<String, String> hiddenRecommend = null;
	/**
	 * Candidate apps keyed by package name; each item's installed flag says whether it is present
	 * in the virtual environment.
	 */
	private Map<String, AppItemModel> installedMap = new HashMap<>();
	/**
	 * Buffer that getRecommendApps rebuilds and returns on every call, so earlier results change
	 * with it.
	 */
	private ArrayList<AppItemModel> allApps = new ArrayList<>();
	/**
	 * The live list the UI shows; the same object is given to the listener and returned by
	 * getShownApps.
	 */
	private ArrayList<AppItemModel> shownApps = new ArrayList<>();
	/**
	 * Package-private so the nested recommendation callback can replace its contents.
	 */
	ArrayList<String> pendingRecommend = new ArrayList<>();
	public String summary = "";

	/**
	 * Loading is synchronous, so the first getInstance call runs the package queries and the file
	 * read on the calling thread.
	 */
	private VaPkgManager()
	{
		context = SuperBoostApplication.getInstance();
		loadInstalledApps();
	}

	public static VaPkgManager getInstance()
	{
		if (instance == null)
		{
			synchronized (VaPkgManager.class)
			{
				if (instance == null)
				{
					instance = new VaPkgManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 加载设备上已安装的app.
	 */
	private void loadInstalledApps()
	{
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only packages with a launcher activity are considered; a package with several such
		// activities resolves more than once but keeps one map entry.
		List<ResolveInfo> ris = pm.queryIntentActivities(mainIntent, 0);
		for (int i = 0; i < ris.size(); i++)
		{
			PackageInfo pkgInfo;
			try
			{
				pkgInfo = pm.getPackageInfo(ris.get(i).activityInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e)
			{
				// The package may disappear between the query and this lookup, so it is skipped.
				continue;
			}

			// Preset packages bypass isUserApp, so they are kept even when flagged as system apps.
			if (PRESET_PKGS.contains(pkgInfo.packageName))
			{
				AppItemModel appItem = new AppItemModel(pkgInfo, com.lody.virtual.client.core.VirtualCore.get().isAppInstalled(pkgInfo.packageName));
				installedMap.put(pkgInfo.packageName, appItem);
			} else if (isUserApp(pkgInfo))
			{
				installedMap.put(pkgInfo.packageName, new AppItemModel(pkgInfo, com.lody.virtual.client.core.VirtualCore.get().isAppInstalled(pkgInfo.packageName)));
			}
		}

		// Must follow the scan because the saved order is matched against installedMap.
		loadSerialConfig();
	}

	/**
	 * Checks only the first element's type. An empty list counts as not a list, so an empty saved
	 * file behaves like a missing one.
	 */
	private boolean isSerialList(Object serialObj)
	{
		if (serialObj == null)
		{
			return false;
		}

		if (!(serialObj instanceof List<?>))
		{
			return false;
		}

		List<?> list = (List<?>) serialObj;
		if (list.isEmpty())
		{
			return false;
		}

		if (!(list.get(0) instanceof AppItemModel.SerialInfo))
		{
			return false;
		}

		return true;
	}

	/**
	 * 依照存储的安装app
	 */
	private void loadSerialConfig()
	{
		Object serialObj = ObjectStorage.loadObject(context, SERIAL_FILE);
		ArrayList<AppItemModel.SerialInfo> serialInfos = null;
		if (isSerialList(serialObj))
		{
			serialInfos = (ArrayList<AppItemModel.SerialInfo>) serialObj;
		}

		if (null != serialInfos)
		{
			for (int i = 0; i < serialInfos.size(); i++)
			{
				String pkgName = serialInfos.get(i).pkgName;
				boolean isRecommend = serialInfos.get(i).isRecommend;
				// Saved entries for packages that are gone from the device or no longer eligible
				// are dropped, so the restored order holds only live items.
				if (!PackageUtils.isInstalled(pkgName))
					continue;
				if (!installedMap.keySet().contains(pkgName))
					continue;
				// A saved item comes back if it was a recommendation or is installed in the
				// virtual environment.
				if ((isRecommend) || (com.lody.virtual.client.core.VirtualCore.get().isAppInstalled(pkgName)))
				{
					AppItemModel appItem = installedMap.get(pkgName);
					appItem.isRecommend = isRecommend;
					if (appItem != null)
					{
						shownApps.add(appItem);
					}
				}

			}
		}

		// Runs after the restore so the saved order wins; the remaining installed items follow in
		// HashMap order.
		appendInstalledApps();

		hiddenRecommend = AdSettings.getLocalDelRecommendApps();
		if (hiddenRecommend == null)
		{
			hiddenRecommend = new HashMap<String, String>();
		}

		// The placeholder is added last, after both the restored and the appended items.
		ensureAddSymbol();
	}

	/**
	 * Adds installed map items that are not yet shown. Example: map {A, B, C}, shown [B], A
	 * installed and C not, gives shown [B, A].
	 */
	private void appendInstalledApps()
	{
		Map<String, AppItemModel> diff = new HashMap<>();
		diff.putAll(installedMap);
		for (int i = 0; i < shownApps.size(); i++)
		{
			diff.remove(shownApps.get(i).getPackageName());
		}

		for (Map.Entry<String, AppItemModel> entry : diff.entrySet())
		{
			if (entry.getValue().installed)
			{
				shownApps.add(entry.getValue());
			}
		}
	}

	/**
	 * With no pending recommendations this only refreshes. Otherwise it drops recommended items
	 * that are not installed, then queues map items named in pendingRecommend that exist and are
	 * not installed.
	 */
	synchronized void applyRecommendApps()
	{
		if (0 == pendingRecommend.size())
		{
			updateList(null, false, false);
		} else
		{
			ArrayList<AppItemModel> needRemove = new ArrayList<>();

			for (AppItemModel item : shownApps)
			{
				if (!item.installed && item.isRecommend)
				{
					needRemove.add(item);
				}
			}

			if (needRemove.size() > 0)
			{
				shownApps.removeAll(needRemove);
			}

			List<AppItemModel> needAppend = new ArrayList<>();
			for (String pkg : pendingRecommend)
			{
				AppItemModel appItem = installedMap.get(pkg);
				if (appItem != null && !appItem.installed)
				{
					appItem.isRecommend = true;
					needAppend.add(appItem);
				}

			}

			// The cap applies only to the first request that yields more than 8 items: 12 become
			// the first 8 and the flag is cleared. With 8 or fewer, the flag stays set.
			if (AdSettings.isFirstRequestRcmdApp() && needAppend.size() > 8)
			{
				AdSettings.setFirstRequestRcmdApp(false);
				needAppend = needAppend.subList(0, 8);
			}

			updateList(needAppend, false, false);
		}
	}

	public interface ListListener
	{
		void onListUpdated(List<AppItemModel> shownApps);

		void onChanged();

		void onProgress(String progress);
	}

	/**
	 * The trailing placeholder is removed before new items are appended and restored afterwards,
	 * so it stays behind them. With erase, the list is cleared first.
	 */
	public synchronized void updateList(List<AppItemModel> list, boolean erase, final boolean update)
	{
		if (erase)
			shownApps.clear();

		removeAddSymbol(shownApps);

		if (list != null)
		{
			shownApps.addAll(list);
			if (update)
			{
				ArrayList<AppItemModel> newList = new ArrayList<>(shownApps);
				// Collections.sort is stable, so each group keeps its order. Example: [a no, b
				// yes, c no, d yes] becomes [b, d, a, c].
				Collections.sort(newList, new Comparator<AppItemModel>()
				{
					@Override
					public int compare(AppItemModel lhs, AppItemModel rhs)
					{
						if (lhs.installed != rhs.installed)
						{
							return lhs.installed ? -1 : 1;
						}
						return 0;
					}
				});
				shownApps.clear();
				shownApps.addAll(newList);
			}
		}

		ensureAddSymbol();
		ListUtils.moveDuplicatesToEnd(shownApps);
		// The listener is read when the runnable runs, so one removed before then gets nothing.
		MainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
				{
					listener.onListUpdated(VaPkgManager.getInstance().shownApps);
				}
			}
		});
	}

	/**
	 * The map entry goes first, so the package cannot come back through appendInstalledApps or
	 * recommendations. If no shown item matches, nothing is saved or notified.
	 */
	public void removeAppByPkg(String pkgName)
	{
		removeFromCache(pkgName);

		AppItemModel itemToRemove = null;
		for (AppItemModel item : shownApps)
		{
			if (TextUtils.equals(item.getPackageName(), pkgName))
			{
				item.installed = false;
				itemToRemove = item;
				break;
			}
		}

		if (itemToRemove != null)
		{
			removeItem(itemToRemove);
			updateList(null, false, false);
		}
	}

	/**
	 * Persists right after removal, so the saved order never holds the removed item.
	 */
	private synchronized void removeItem(AppItemModel item)
	{
		if (item != null)
		{
			shownApps.remove(item);
			saveSerial();
		}
	}

	private synchronized void removeFromCache(String pkgName)
	{
		if (pkgName != null)
		{
			installedMap.remove(pkgName);
		}
	}

	/**
	 * The new entry starts as not installed and replaces any existing entry. It is not added to
	 * shownApps.
	 */
	public synchronized void addPackage(String pkgName)
	{
		PackageInfo pkgInfo;
		try
		{
			pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			return;
		}

		if (isUserApp(pkgInfo))
		{
			installedMap.put(pkgInfo.packageName, new AppItemModel(pkgInfo, false));
		}
	}

	/**
	 * Rejects system and updated system apps, this app itself, names in c.a or c.b,
	 * vendor-prefixed names, and the cached ad package when an ad id exists.
	 */
	private boolean isUserApp(PackageInfo info)
	{
		return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
				&& (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
				&& !TextUtils.equals(info.packageName, SuperBoostApplication.getInstance().getPackageName())
				&& !com.lody.virtual.c.a.contains(info.packageName)
				&& !com.lody.virtual.c.b.contains(info.packageName)
				&& !info.packageName.startsWith(VENDOR_PREFIX)
				&& (!AdCacheManager.getInstance().hasAdId() || !TextUtils.equals(info.packageName, AdCacheManager.getInstance().getAdInfo().packageName));
	}

	public static boolean isVendorPackage(String pkg)
	{
		// Null or empty names return false.
		return !TextUtils.isEmpty(pkg) && pkg.startsWith(VENDOR_PREFIX);
	}

	public void setListener(ListListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Clears the listener only if it is the registered one, so an old screen cannot detach a newer
	 * one.
	 */
	public void removeListener(ListListener listener)
	{
		if (listener == this.listener)
		{
			this.listener = null;
		}
	}

	/**
	 * Looks only at the last element; a placeholder anywhere else stays.
	 */
	private synchronized void removeAddSymbol(ArrayList<AppItemModel> apps)
	{
		if (null == apps || 0 == apps.size())
		{
			return;
		}

		AppItemModel item = apps.get(apps.size() - 1);
		if (item.isAddSymbol)
		{
			apps.remove(item);
		}
	}

	/**
	 * The placeholder gets an empty PackageInfo so code reading pkgInfo finds an object. It is
	 * also added to an empty list, so shownApps has at least one item after this call.
	 */
	private void ensureAddSymbol()
	{
		if (shownApps.isEmpty() || !shownApps.get(shownApps.size() - 1).isAddSymbol)
		{
			AppItemModel item = new AppItemModel();
			item.isAddSymbol = true;
			item.pkgInfo = new PackageInfo();
			shownApps.add(item);
		}
	}

	public List<AppItemModel> getShownApps()
	{
		return shownApps;
	}

	/**
	 * Sorts a copy without the placeholder, installed items first, then replaces the whole list
	 * through updateList with erase set.
	 */
	public synchronized void resortApps()
	{
		ArrayList<AppItemModel> newList = new ArrayList<>(shownApps);
		removeAddSymbol(newList);

		Collections.sort(newList, new Comparator<AppItemModel>()
		{
			@Override
			public int compare(AppItemModel lhs, AppItemModel rhs)
			{
				if (lhs.installed != rhs.installed)
				{
					return lhs.installed ? -1 : 1;
				}
				return 0;
			}
		});

		updateList(newList, true, false);
	}

	/**
	 * Collects items not yet installed and clears their checked flag. Pending recommendations come
	 * first, then the rest, each group in HashMap order.
	 */
	public List<AppItemModel> getRecommendApps()
	{
		ArrayList<AppItemModel> recommended = new ArrayList<>();
		ArrayList<AppItemModel> others = new ArrayList<>();

		for (AppItemModel value : installedMap.values())
		{
			if (!value.installed)
			{
				value.checked = false;
				if (pendingRecommend.contains(value.getPackageName()))
				{
					recommended.add(value);
				} else
				{
					others.add(value);
				}
			}
		}

		allApps.clear();
		allApps.addAll(recommended);
		allApps.addAll(others);
		return allApps;
	}

	public void installApps(final List<AppItemModel> recommendApps)
	{
		// Installs run on a background thread; results return to the main thread through
		// finishInstall.
		MainThread.postAsync(new Runnable()
		{
			@Override
			public void run()
			{
				// A synchronized wrapper, so additions from the loop and from download callbacks
				// are serialized.
				final List<AppItemModel> installList = Collections.synchronizedList(new ArrayList<AppItemModel>());

				// 本循环和每个下载各占一份, 全部结束后才 finishInstall
				final AtomicInteger pending = new AtomicInteger(1);

				for (final AppItemModel item : recommendApps)
				{
					// 安装完成的直接添加到列表
					if (item.installed)
					{
						installList.add(item);
						continue;
					}

					// 需要下载的 下载需要注意通知
					if (item.isNeedDown)
					{
						// Example: two downloads raise the counter from 1 to 3. The loop end and
						// both callbacks bring it to 0 exactly once, so finishInstall runs once,
						// whichever finishes last.
						pending.incrementAndGet();
						WhatsAppDownloader.getInstance().download(new DownloadManager.TaskCallback()
						{
							@Override
							public void onStart()
							{
							}

							@Override
							public void onProgress(final String progress)
							{
								MainThread.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (listener != null)
										{

											Logger.debug("HUDEBUG", "progress:" + progress);

											// The progress text is the formatted string resource
											// with the app name, plus the percentage.
											String text = String.format(SuperBoostApplication.getInstance().getString(R.string.update_app), item.appName);
											text = text + " " + progress + "%";

											listener.onProgress(text);
										}
									}
								});
							}

							@Override
							public void onComplete(String path, boolean fileExists)
							{
								// A downloaded file installs with UPDATE_IF_EXIST. Only a
								// successful result marks the item installed, but the counter
								// drops either way.
								InstallResult result = com.lody.virtual.client.core.VirtualCore.get().b(path, AppDataCleaner.UPDATE_IF_EXIST);
								if (result != null && result.a)
								{
									item.installed = true;
									StatisticsManager.getInstance().sendNormalStatistics("install_vapp", item.getPackageName(), false);
									installList.add(item);
								}

								if (pending.decrementAndGet() == 0)
								{
									finishInstall(installList);
								}
							}

							@Override
							public void onError()
							{
								// Errors also count down, so a failed download does not block
								// finishInstall.
								if (pending.decrementAndGet() == 0)
								{
									finishInstall(installList);
								}
							}
						}//callback
						);

						continue;
					}

					// Items that need no download install from their own source directory, with
					// version comparison flags.
					InstallResult result = com.lody.virtual.client.core.VirtualCore.get().b(item.getSourceDir(), AppDataCleaner.COMPARE_VERSION | AppDataCleaner.DEPEND_SYSTEM_IF_EXIST);
					if (result != null && result.a)
					{
						item.installed = true;
						StatisticsManager.getInstance().sendNormalStatistics("install_vapp", item.getPackageName(), false);
						installList.add(item);
					}
				}

				// Releases the loop's own share; with no downloads this takes the counter from 1
				// to 0 at once.
				if (pending.decrementAndGet() == 0)
				{
					finishInstall(installList);
				}
			}
		});

	}

	/**
	 * Posted to the main thread. updateList with update set appends the results and sorts
	 * installed items first, then the order is saved and onChanged fires.
	 */
	public void finishInstall(final List<AppItemModel> result)
	{
		MainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				updateList(result, false, true);
				saveSerial();

				if (listener != null)
				{
					listener.onChanged();
				}
			}
		});
	}

	/**
	 * Marks the existing map entry installed without running an installer, then merges it like an
	 * install result.
	 */
	public void installPackage(String pkgName)
	{
		AppItemModel item = installedMap.get(pkgName);
		item.installed = true;

		List<AppItemModel> result = new ArrayList<AppItemModel>();
		result.add(item);
		finishInstall(result);
	}

	public boolean isAddItem(int position)
	{
		// Out-of-range positions are treated as the add slot.
		if (position < 0 || position >= shownApps.size())
		{
			return true;
		}

		return shownApps.get(position).isAddSymbol;
	}

	public AppItemModel getItem(int position)
	{
		if (position < 0 || position >= shownApps.size())
		{
			return null;
		}

		return shownApps.get(position);
	}

	public void uninstallAt(final int position)
	{

		// The position is resolved when the runnable runs on the main thread, not at call time.
		MainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				final AppItemModel item = getItem(position);

				if (null != item)
				{
					item.installed = false;
					removeItem(item);

					// Recording removed recommendations keeps later server results from showing
					// them again once saveRecommend persists the set.
					if (item.isRecommend)
					{
						// 记录已删除的
						hiddenRecommend.put(item.getPackageName(), item.getPackageName());
					}

					AppDataCleaner.getInstance().clearAppData(item.getPackageName());
					updateList(null, false, false);

					StatisticsManager.getInstance().sendNormalStatistics("uninstall_vapp", item.getPackageName(), false);
				}
			}
		});
	}

	/**
	 * Moves an item by adjacent swaps. Example: moving from 1 to 3 in [a, b, c, d] gives [a, c, b,
	 * d], then [a, c, d, b].
	 */
	public void moveItem(final int from, final int to)
	{
		MainThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				AppItemModel movedItem = shownApps.get(from);

				if (from < to)
				{
					for (int i = from; i < to; i++)
					{
						Collections.swap(shownApps, i, i + 1);
					}
				} else if (from > to)
				{
					for (int i = from; i > to; i--)
					{
						Collections.swap(shownApps, i, i - 1);
					}
				}

				// Writes the moved item back at its target, where the swaps have already placed
				// it.
				shownApps.set(to, movedItem);

				// 保存更新
				saveSerial();
			}
		});
	}

	/**
	 * Stores one SerialInfo per shown item, in display order, including the placeholder.
	 */
	public synchronized void saveSerial()
	{
		List<AppItemModel.SerialInfo> serialInfos = new ArrayList<>();

		for (int i = 0; i < shownApps.size(); i++)
		{
			AppItemModel item = shownApps.get(i);
			serialInfos.add(item.getSerialInfo());
		}

		ObjectStorage.saveObject(context, SERIAL_FILE, serialInfos);
	}

	public void saveRecommend()
	{
		// Persists the hidden set built by uninstallAt.
		AdSettings.setLocalDelRecommendApps(hiddenRecommend);
	}

	public static class GuojiRecommendCallback implements ApiModule
	{
		public static final String API_NAME = "getGuojiAppRecommend";

		@Override
		public String getModuleName()
		{
			return API_NAME;
		}

		@Override
		public JSONObject getPostData()
		{
			return new JSONObject();
		}

		/**
		 * Acts only on success with errno 0 and a non-empty data array. It then replaces
		 * pendingRecommend with the names not hidden and applies them. An empty array keeps the
		 * previous pending list. Exceptions are logged, and the method returns true in every case.
		 */
		@Override
		public boolean onResult(boolean isSuccess, JSONObject data)
		{
			if (isSuccess && null != data && 0 == data.optInt("errno"))
			{
				try
				{
					JSONArray array = data.optJSONArray("data");
					if (null != array && 0 < array.length())
					{
						getInstance().pendingRecommend.clear();
						for (int i = 0; i < array.length(); i++)
						{
							String pkgName = (String) array.get(i);

							if (getInstance().hiddenRecommend.get(pkgName) == null)
							{
								getInstance().pendingRecommend.add(pkgName);
							}
						}

						getInstance().applyRecommendApps();
					}

				} catch (Throwable e)
				{
					Logger.error(TAG, e);
				}
			}

			return true;
		}
	}

	/**
	 * Runs at class load, before any instance can call loadInstalledApps.
	 */
	static
	{
		// 互联网
		PRESET_PKGS.add("com.tencent.mobileqq");
		PRESET_PKGS.add("com.tencent.qqlite");
		PRESET_PKGS.add("com.tencent.mm");

		PRESET_PKGS.add("com.facebook.katana");
		PRESET_PKGS.add("com.facebook.lite");
		PRESET_PKGS.add("com.facebook.orca");
		PRESET_PKGS.add("com.facebook.mlite");
		PRESET_PKGS.add("com.instagram.android");
		PRESET_PKGS.add("com.whatsapp");

		PRESET_PKGS.add("com.immomo.momo");
		PRESET_PKGS.add("com.twitter.android");
		PRESET_PKGS.add("com.kakao.talk");
		PRESET_PKGS.add("com.snapchat.android");
		PRESET_PKGS.add("jp.naver.line.android");

		PRESET_PKGS.add("com.google.android.youtube");
		PRESET_PKGS.add("com.google.android.gm");
		PRESET_PKGS.add("com.android.chrome");
		PRESET_PKGS.add("com.google.android.apps.plus");
		PRESET_PKGS.add("com.google.android.apps.photos");

		PRESET_PKGS.add("com.zing.zalo");
	}
}
