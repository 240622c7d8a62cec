/* Stand-in for the IM SDK's task runner: work off the caller's thread. */
package cn.jmessage.a.a;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class e {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jmessage-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static <T> Future<T> a(Callable<T> task) {
        return POOL.submit(task);
    }
}
