package cn.valririo.www.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads network calls and long local queries run on.
 */
public class HttpExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
