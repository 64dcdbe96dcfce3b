/*
 * Holds one shared instance that starts an APK download through DownloadManager, wrapping the
 * caller's callback so DOWNLOAD statistics are sent on start, finish and failure before each event
 * is forwarded; the caller's callback may be null.
 */
package app.ad;

/**
 * whatsapp:仅支持下载
 */
public class WhatsAppDownloader
{
	public static final String WHATSAPP_URL = "https://cdn.download.example/hw/download/whats.apk";
	private volatile static WhatsAppDownloader instance = null;

	private WhatsAppDownloader()
	{
	}

	public static WhatsAppDownloader getInstance()
	{
		if (instance == null)
		{
			synchronized (WhatsAppDownloader.class)
			{
				if (instance == null)
				{
					instance = new WhatsAppDownloader();
				}
			}
		}

		return instance;
	}

	/**
	 * 下载 whatsapp
	 *
	 * @param callback
	 */
	public void download(final DownloadManager.TaskCallback callback)
	{
		// Task id 10001 and the version from AdSettings go with the URL; onProgress forwards
		// progress without sending any statistic.
		DownloadItem task = DownloadManager.getInstance().obtainApkTask("10001", WHATSAPP_URL, AdSettings.getUpdateWhatsappVersion(), false, new DownloadManager.TaskCallback()
		{
			@Override
			public void onStart()
			{
				StatisticsManager.getInstance().sendNormalStatistics("DOWNLOAD", "down_start", false);
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onProgress(String progress)
			{
				if (null != callback)
				{
					callback.onProgress(progress);
				}
			}

			@Override
			public void onComplete(String path, boolean fileExists)
			{
				// down_finish is sent only when fileExists is false, while the callback gets every
				// completion.
				if (!fileExists)
				{
					StatisticsManager.getInstance().sendNormalStatistics("DOWNLOAD", "down_finish", false);
				}
				if (null != callback)
				{
					callback.onComplete(path, fileExists);
				}
			}

			@Override
			public void onError()
			{
				StatisticsManager.getInstance().sendNormalStatistics("DOWNLOAD", "down_fail", false);
				if (null != callback)
				{
					callback.onError();
				}
			}
		});
		DownloadManager.getInstance().prepareApk(task);
	}


}
