package app.u51.com.newnutsdk.net;

import app.u51.com.newnutsdk.util.LogUtils2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton holding the one Retrofit instance and its OkHttp client. Every call through them
 * passes HeaderInterceptor.
 */
public class NetServerManager {

    private final String logTag = NetServerManager.class.getSimpleName();
    // A run or a test points the crawler server at this machine with the system property "serverHost.CRAWLER".
    private final String baseUrl = System.getProperty("serverHost.CRAWLER", "https://web.vendor.example");

    private Retrofit retrofit;
    private OkHttpClient httpClient;
    private volatile static NetServerManager instance;

    private NetServerManager() {
        initRetrofit();
    }

    public static NetServerManager getInstance() {
        if (instance == null) {
            synchronized (NetServerManager.class) {
                if (instance == null) {
                    instance = new NetServerManager();
                }
            }
        }
        return instance;
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS);

        //请求头
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        // fetchUrl shares httpClient, so its requests carry the same identity values.
        builder.addInterceptor(headerInterceptor);

        httpClient = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Fetches url asynchronously and posts the body as a ResponseEvent. Failures are only logged
     * and post no event. The callback runs on an OkHttp thread, not the main thread.
     */
    public void fetchUrl(final String url) {
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils2.error(logTag, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                ResponseEvent event = new ResponseEvent();
                event.url = url;
                event.body = body;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Carries the url so that subscribers can tell which fetch a body belongs to.
     */
    public static class ResponseEvent {
        public String url;
        public String body;
    }
}
