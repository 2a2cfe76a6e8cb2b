// Stand-in for afinal's FinalHttp: form POSTs with one DefaultHttpClient on a background thread, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    /**
     * The client is used with its defaults, with no retry handler or timeouts set, while afinal's
     * FinalHttp configures both when it is built.
     */
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // One thread: the client holds a single connection, so requests go one after another.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        callBack.onStart();
        executor.execute(() -> {
            try {
                HttpPost post = new HttpPost(url);
                post.setEntity(params.getEntity());
                HttpResponse response = httpClient.execute(post);
                final int status = response.getStatusLine().getStatusCode();
                final String body = response.getEntity() == null ? ""
                        : EntityUtils.toString(response.getEntity(), "UTF-8");
                if (status == 200) {
                    mainHandler.post(() -> callBack.onSuccess(body));
                } else {
                    final String reason = response.getStatusLine().getReasonPhrase();
                    mainHandler.post(() -> callBack.onFailure(new HttpResponseException(status, reason), status, reason));
                }
            } catch (final Exception e) {
                mainHandler.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            }
        });
    }
}
