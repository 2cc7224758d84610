/*
 * Runs one HTTP exchange per sendRequest on a shared daemon thread pool and returns a handle that
 * cancels delivery. A url registered with Router gets its task from the route's function, which
 * may veto the request; any other url goes through createTask. The worker sends the params as a
 * GET query or as a form-encoded POST body. It passes a 200 body through the interceptors in
 * registration order, then posts the result or an error to the main thread. The callback hears
 * beginOnNetWork first. Error listeners see each delivered failure after the callback does.
 */
package com.zenvono.lib.network;

import android.os.Handler;
import android.os.Looper;

import com.zenvono.lib.router.Router;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 请求引擎：在线程池里用 HttpURLConnection 发请求，结果经拦截器处理后在主线程回调。
 * 错误码：-1 无网络，0 IO 异常，200 返回内容为空，其他为 HTTP 状态码。
 */
public class NetHelper {

    public interface Disposable {
        void dispose();

        boolean isDisposed();
    }

    public interface Interceptor {
        String OnResult(NetTask task, String result);
    }

    public interface OnErrorListener {
        void onError(NetTask task, int code, String message);
    }

    /**
     * Daemon threads do not keep the process from exiting. The cached pool adds a thread whenever
     * all existing threads are busy.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Iteration works on a snapshot, so registering while a request is being delivered does not
     * throw ConcurrentModificationException.
     */
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    public void registerInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void registerErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    protected boolean checkNetworkAvailable() {
        // Always true here. A subclass can override it so the request fails with code -1.
        return true;
    }

    /**
     * 没有注册路由的地址用它生成请求。子类可以补上默认参数和默认设置。
     */
    protected NetTask createTask(String url, ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        // A null config is replaced by the defaults: POST with the default timeouts.
        return new NetTask(url, params, callback, config == null ? new NetConfig() : config);
    }

    public Disposable sendRequest(String absoluteUrl, ParamsMap params, NetConfig config, RequestCallback<?> cb) {
        final Task disposable = new Task();
        final NetTask task;
        Router router = Router.lookup(absoluteUrl);
        if (router != null) {
            // When the route vetoes, the handle is returned already disposed and the callback
            // hears nothing, not even beginOnNetWork.
            if (!router.getFun().preCall(absoluteUrl, params, config)) {
                disposable.dispose();
                return disposable;
            }
            task = router.getFun().call(absoluteUrl, params, config, cb);
        } else {
            task = createTask(absoluteUrl, params, config, cb);
        }

        if (!checkNetworkAvailable()) {
            // The handle is not disposed here, so the posted error reaches the callback with code
            // -1 and the request is never sent.
            deliverError(disposable, task, -1, "网络不可用");
            return disposable;
        }

        // Runs at once when the caller is on the main thread. Otherwise it is posted before the
        // worker starts, so it still comes before any result the worker later posts to the same
        // handler.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!disposable.isDisposed() && task.callback != null) {
                    task.callback.beginOnNetWork();
                }
            }
        });

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(disposable, task);
            }
        });
        return disposable;
    }

    private void execute(Task disposable, NetTask task) {
        // If the handle was disposed before the worker ran, nothing is sent or delivered.
        if (disposable.isDisposed()) {
            return;
        }
        // A route's task may carry a null config, so the defaults apply here too.
        NetConfig config = task.config == null ? new NetConfig() : task.config;
        boolean isGet = NetConfig.GET.equalsIgnoreCase(config.getMethod());
        String query = task.getParamsString();
        HttpURLConnection conn = null;
        try {
            String url = task.url;
            // For example, url "/a?x=1" with query "k=v" becomes "/a?x=1&k=v". An empty query
            // leaves the url unchanged.
            if (isGet && query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(isGet ? NetConfig.GET : NetConfig.POST);
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            conn.setUseCaches(config.isUseCaches());
            conn.setDoInput(true);
            if (config.getHttpHeadMap() != null) {
                for (Map.Entry<String, String> head : config.getHttpHeadMap().entrySet()) {
                    // Set before Content-Type, so for POST a header of that name from the config
                    // is replaced below.
                    conn.setRequestProperty(head.getKey(), head.getValue());
                }
            }
            if (!isGet) {
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length is the UTF-8 byte count of the body, which is what the stream must
                // receive.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }
            int status = conn.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, is reported
            // with that status and the server's message.
            if (status != HttpURLConnection.HTTP_OK) {
                deliverError(disposable, task, status, conn.getResponseMessage());
                return;
            }
            String result = readAll(conn.getInputStream());
            for (Interceptor interceptor : interceptors) {
                // Each interceptor gets the previous one's output. Returning null or "" turns the
                // response into error 200.
                result = interceptor.OnResult(task, result);
            }
            if (result == null || result.length() == 0) {
                // Code 200 here means an empty body. It cannot clash with a real status, because a
                // non-200 status never reaches this point.
                deliverError(disposable, task, 200, "返回数据为空");
                return;
            }
            deliverResult(disposable, task, result);
        } catch (IOException e) {
            // An IOException becomes code 0. Other exceptions are not caught here.
            deliverError(disposable, task, 0, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliverResult(final Task disposable, final NetTask task, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is always a String, so a callback must be declared as
                // RequestCallback<String>. Any other type parameter fails with a
                // ClassCastException on the main thread.
                if (!disposable.isDisposed() && task.callback != null) {
                    ((RequestCallback<String>) task.callback).succeedOnResult(result);
                }
            }
        });
    }

    private void deliverError(final Task disposable, final NetTask task, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Disposal is checked when the post runs, so calling dispose() after the response
                // arrived but before delivery still silences both the callback and the listeners.
                if (disposable.isDisposed()) {
                    return;
                }
                if (task.callback != null) {
                    task.callback.failedOnError(code, msg);
                }
                for (OnErrorListener listener : errorListeners) {
                    listener.onError(task, code, msg);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static class Task implements Disposable {
        /**
         * volatile so a dispose() made on the main thread is seen by the worker thread.
         */
        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
