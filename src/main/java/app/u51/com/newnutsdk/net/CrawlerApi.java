package app.u51.com.newnutsdk.net;

import app.u51.com.newnutsdk.model.CrawlerStatusResponse;
import app.u51.com.newnutsdk.model.CrawlerTask;
import app.u51.com.newnutsdk.model.MailSupportConfig;
import app.u51.com.newnutsdk.model.TaskRequestData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Paths have no scheme and no leading slash, so Retrofit resolves them against the base URL set in
 * NetServerManager.
 */
interface CrawlerApi {

    @GET("api.vendor.example/bdc-openapi-web/api/v1/sdk/email/crawler/supportmail")
    Observable<MailSupportConfig> getMailSupportConfig();

    @POST("api.vendor.example/bdc-openapi-web/api/v1/sdk/email/crawler/task")
    Observable<CrawlerTask> createCrawlerTask(@Body TaskRequestData requestData);

    /**
     * taskId is the uuid returned by createCrawlerTask.
     */
    @GET("api.vendor.example/bdc-openapi-web/api/v1/sdk/email/tasks/{taskId}/status")
    Observable<CrawlerStatusResponse> getTaskStatus(@Path("taskId") String taskId);
}
