package cn.xiaoneng.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One background timer thread that runs each added task every interval until it is removed.
 */
public class GlobalTimer
{
	private static final GlobalTimer INSTANCE = new GlobalTimer();

	private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "xn-globaltimer");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Map<Runnable, ScheduledFuture<?>> _tasks = new HashMap<Runnable, ScheduledFuture<?>>();

	public static GlobalTimer getInstance()
	{
		return INSTANCE;
	}

	/** Runs r every interval from now on; a task already running keeps its schedule. */
	public synchronized void addRunable(Runnable r, long intervalMs)
	{
		if (_tasks.containsKey(r))
		{
			return;
		}
		_tasks.put(r, _executor.scheduleAtFixedRate(r, intervalMs, intervalMs, TimeUnit.MILLISECONDS));
	}

	public synchronized void removeRunable(Runnable r)
	{
		ScheduledFuture<?> task = _tasks.remove(r);
		if (task != null)
		{
			task.cancel(false);
		}
	}
}
