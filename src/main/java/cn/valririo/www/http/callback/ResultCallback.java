package cn.valririo.www.http.callback;

/**
 * The end of an asynchronous job.
 */
public interface ResultCallback {
    void success();

    void error(String msg);
}
