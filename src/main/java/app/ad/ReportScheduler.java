/*
 * Lazily creates one shared instance that sends service and app usage statistics. start()
 * schedules a timer that sends a daily service_alive report whenever isNewDay finds the stored
 * success timestamp on another calendar day. It then at once replays a stored failed daily report
 * and any app update, install or open event whose preference flag is false. The class only reads
 * these preferences, so isNewDay stays true on each tick until that timestamp is set to today.
 */
package app.ad;

import com.Rainy.vs.util.pref.PrefHelper;
import com.ludashi.framework.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ReportScheduler
{
	private volatile static ReportScheduler instance = null;

	public static ReportScheduler getInstance()
	{
		if (instance == null)
		{
			synchronized (ReportScheduler.class)
			{
				if (instance == null)
				{
					instance = new ReportScheduler();
				}
			}
		}

		return instance;
	}

	private ReportScheduler()
	{
	}

	public void start()
	{
		scheduleAliveReport();
		reportPendingNotify();
	}

	public void scheduleAliveReport()
	{
		AnalyticsReporter.getInstance().reportServiceStart();
		final Timer timer = new Timer();

		final TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				if (isNewDay())
				{
					final String date = DateUtils.format(new Date());
					StatisticsManager.getInstance().sendUniqueStatistics("service_alive", "service", date, true);

					AnalyticsReporter.getInstance().reportServiceAlive();
				}
			}
		};

		// Delay 5000 ms, then period 1000*60*5 = 300000 ms, run on the Timer's own background
		// thread.
		timer.schedule(task, 5000, 1000 * 60 * 5);
	}

	private boolean isNewDay()
	{
		// 检查跨天
		long lastSucc = PrefHelper.getLong("sp_report_daily_notify_succ_timestamp", 0L);
		final Calendar now = Calendar.getInstance();
		Calendar succTime = Calendar.getInstance();
		succTime.setTimeInMillis(lastSucc);
		// Both fields are compared because the same day of year one year apart matches on
		// DAY_OF_YEAR alone; a missing timestamp of 0 maps to 1970, so it counts as a new day.
		return now.get(Calendar.DAY_OF_YEAR) != succTime.get(Calendar.DAY_OF_YEAR)
				|| now.get(Calendar.YEAR) != succTime.get(Calendar.YEAR);
	}


	public void onAppOpen()
	{
		AnalyticsReporter.getInstance().reportMainOpen();
		StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_open", true);
	}

	public void reportPendingNotify()
	{
		if (isNewDay())
		{
			long pendingReportFailedDate = PrefHelper.getLong("sp_report_daily_notify_failed_timestamp", 0L);
			// 0 is the default meaning no failed report is stored; the report carries the failed
			// day's date, not today's.
			if (pendingReportFailedDate != 0)
			{
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(pendingReportFailedDate);
					String date = DateUtils.format(c.getTime());
					StatisticsManager.getInstance().sendUniqueStatistics("service_alive", "service", date, true);
			}
		}

		// Default true means an absent key sends nothing; only a flag stored as false triggers the
		// event.
		if (!PrefHelper.getBoolean("sp_cache_report_prefix_app_update", true))
		{
			StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_update", true);
		}

		if (!PrefHelper.getBoolean("sp_cache_report_prefix_app_new_install", true))
		{
			StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_new_install", true);
		}

		if (!PrefHelper.getBoolean("sp_cache_report_prefix_app_open", true))
		{
			StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_open", true);
		}
	}
}
