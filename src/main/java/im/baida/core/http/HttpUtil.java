package im.baida.core.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP for the chat SDK: form POSTs to the chat server and the image upload. Calls run on OkHttp's
 * threads; callbacks are posted to the main thread.
 */
public class HttpUtil {

    private static HttpUtil instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        execute(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    /**
     * Uploads the file as the multipart part "filecontent" to the upload URL from the config, signed
     * with the config's sign in the Authorization header.
     */
    public void uploadQCloundImg(String url, String sign, String filePath, HttpCallback callback) {
        File file = new File(filePath);
        if (url == null || url.isEmpty() || !file.isFile()) {
            handler.post(callback::onError);
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("filecontent", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        execute(new Request.Builder().url(url).header("Authorization", sign).post(body).build(), callback);
    }

    private void execute(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(callback::onError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    handler.post(callback::onError);
                    return;
                }
                final boolean ok = response.isSuccessful();
                response.close();
                handler.post(() -> {
                    if (ok) {
                        callback.onFinish(body);
                    } else {
                        callback.onError();
                    }
                });
            }
        });
    }
}
