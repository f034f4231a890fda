package app.u51.com.newnutsdk.net;

import android.text.TextUtils;

import app.u51.com.newnutsdk.NutSDK;
import app.u51.com.newnutsdk.model.BaseObserver;
import app.u51.com.newnutsdk.model.CrawlerStatusResponse;
import app.u51.com.newnutsdk.model.CrawlerTask;
import app.u51.com.newnutsdk.model.MailSupportConfig;
import app.u51.com.newnutsdk.model.TaskRequestData;
import app.u51.com.newnutsdk.net.msg.ConfigEvent;
import app.u51.com.newnutsdk.net.msg.CrawlerStatusMessage;
import app.u51.com.newnutsdk.util.LogUtils2;
import app.u51.com.newnutsdk.util.ViewProgressHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that runs mail import tasks: it creates a task, polls its status, and publishes one
 * CrawlerStatusMessage stream per subType through EventBus.
 */
public class CrawlerManager extends RetryPolicy {

    private volatile static CrawlerManager instance;
    private final String tag = CrawlerManager.class.getSimpleName();
    /**
     * Holds the last dispatched message per subType. The progress listener reads it, so a subType
     * must have been dispatched before progress ticks for it arrive.
     */
    private Map<String, CrawlerStatusMessage> messages = new ConcurrentHashMap<>();
    private ViewProgressHelper progressTracker = ViewProgressHelper.getInstance();
    private CrawlerApi crawlerApi;

    private CrawlerManager() {
        crawlerApi = NetServerManager.getInstance().getRetrofit().create(CrawlerApi.class);

        // Progress ticks are clamped to 0–100 and written into the stored message before it is
        // dispatched again.
        progressTracker.setListener(new ViewProgressHelper.ProgressListener() {
            @Override
            public void onProgressUpdate(String subType, int percent) {
                if (percent < 0) {
                    percent = 0;
                }

                if (percent > 100) {
                    percent = 100;
                }

                CrawlerStatusMessage message = messages.get(subType);
                message.progress = percent;
                // A success message ends tracking whatever the tick, e.g. a tick of 60 still
                // releases it.
                if ("success".equals(message.msgType)) {
                    percent = 100;
                }
                dispatch(message);

                if (percent >= 100) {
                    progressTracker.release(subType);
                }
            }
        });
    }

    /**
     * Double-checked lazy init. instance is volatile so other threads see a fully built manager.
     */
    public static CrawlerManager getInstance() {
        if (instance == null) {
            synchronized (CrawlerManager.class) {
                if (instance == null) {
                    instance = new CrawlerManager();
                }
            }
        }

        return instance;
    }

    private void reportUnknownError(final TaskRequestData data) {
        String msg = BaseObserver.ERROR_MSG;
        reportFailure(data, msg);
    }

    /**
     * Publishes a fail message with progress 0 and ends progress tracking. An empty error becomes
     * ERROR_MSG.
     */
    private void reportFailure(final TaskRequestData data, String error) {
        if (TextUtils.isEmpty(error)) {
            error = BaseObserver.ERROR_MSG;
        }

        CrawlerStatusMessage message = new CrawlerStatusMessage();
        message.mailName = data.userName;
        message.subType = data.taskSubType;
        message.msgType = "fail";
        message.progress = 0;
        message.description = error;

        progressTracker.release(data.taskSubType);
        dispatch(message);
    }

    /**
     * Synchronized so that storing and posting keep the same order across threads. A later message
     * for a subType replaces the earlier one.
     */
    private synchronized void dispatch(CrawlerStatusMessage message) {
        if (message == null) {
            return;
        }

        LogUtils2.info(tag, "msg: " + message);
        messages.put(message.subType, message);
        EventBus.getDefault().post(message);
    }

    /**
     * Config failures go out as ConfigEvent, so task status subscribers do not receive them.
     */
    private void postConfigFailure(String error) {
        if (TextUtils.isEmpty(error)) {
            error = BaseObserver.ERROR_MSG;
        }

        ConfigEvent configEvent = new ConfigEvent();
        configEvent.description = error;
        configEvent.msgType = "fail";
        EventBus.getDefault().post(configEvent);
    }

    /**
     * 是否为终止状态（成功、失败或超时），空消息也视为终止
     */
    private boolean isFinished(final CrawlerStatusMessage msg) {
        // Null counts as finished, so a status response without data stops polling.
        if (msg == null) {
            return true;
        }

        if (msg.msgType.equals("success") || msg.msgType.equals("fail")) {
            return true;
        }

        if (msg.msgType.equals("time_out")) {
            return true;
        }

        return false;
    }

    public CrawlerStatusMessage getMessage(String subType) {
        return messages.get(subType);
    }

    /**
     * Dispatches a blank status first, so getMessage and the progress listener find an entry for
     * this subType before the server answers.
     */
    public void startCrawl(final TaskRequestData data) {
        if (TextUtils.isEmpty(data.taskSubType)) {
            return;
        }

        CrawlerStatusMessage initStatus = new CrawlerStatusMessage();
        initStatus.mailName = data.userName;
        initStatus.subType = data.taskSubType;
        dispatch(initStatus);

        crawlerApi.createCrawlerTask(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CrawlerTask>() {
                    @Override
                    public void next(CrawlerTask crawlerTask) {
                        LogUtils2.info(tag, "crawlerTask: " + crawlerTask);

                        if (crawlerTask == null) {
                            reportUnknownError(data);
                        } else if (crawlerTask.success) {
                            if (crawlerTask.data == null) {
                                reportUnknownError(data);
                            } else {
                                pollTaskStatus(crawlerTask.data.uuid, data);
                            }
                        } else {
                            reportFailure(data, crawlerTask.errorMsg);
                            dispose();
                        }
                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {
                        reportFailure(data, errorMsg);
                    }
                });
    }

    /**
     * Polls every delaySeconds until a response maps to a finished message. Responses are counted
     * from 1, and the response at maxPollCount is turned into a failure.
     */
    public void pollTaskStatus(String task_id, final TaskRequestData data) {
        final AtomicInteger attempts = new AtomicInteger(1);
        crawlerApi.getTaskStatus(task_id)
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> completed) throws Exception {
                        // Resubscribes delaySeconds after each completed call, so there is one
                        // status request per cycle.
                        return completed.delay(delaySeconds, TimeUnit.SECONDS);
                    }
                }).takeUntil(new Predicate<CrawlerStatusResponse>() {
            @Override
            public boolean test(CrawlerStatusResponse crawlerStatusResponse) throws Exception {
                // The last-attempt flag is left off here; this only decides when to stop.
                // takeUntil still passes the finishing response on to next().
                return isFinished(buildMessage(crawlerStatusResponse, data, false));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CrawlerStatusResponse>() {
                    @Override
                    public void next(CrawlerStatusResponse crawlerStatusResponse) {
                        LogUtils2.info(tag, "getTaskStatus: " + crawlerStatusResponse);

                        // The first response gets count 1, so with maxPollCount 40 the 40th
                        // response is the last.
                        int count = attempts.getAndIncrement();
                        if (crawlerStatusResponse == null) {
                            reportFailure(data, BaseObserver.ERROR_MSG);
                        } else if (crawlerStatusResponse.success) {
                            boolean isLastAttempt = false;//多次轮询，则认为是失败的
                            if (count >= maxPollCount) {
                                isLastAttempt = true;
                            }
                            CrawlerStatusMessage msg = buildMessage(crawlerStatusResponse, data, isLastAttempt);
                            if (msg == null) {
                                reportUnknownError(data);
                                dispose();
                                return;
                            }
                            dispatch(msg);

                            // Only in-progress statuses feed the tracker; any other type cancels
                            // it.
                            if ("progress_ing".equals(msg.msgType)) {
                                progressTracker.updateProgress(data.taskSubType, crawlerStatusResponse.data.totalProgress);
                            } else {
                                progressTracker.cancel(data.taskSubType);
                            }

                            // Returning without dispose keeps polling. Only the last attempt, a
                            // null body or a server failure ends it here.
                            if (!isLastAttempt) {
                                return;
                            }
                        } else {
                            reportFailure(data, crawlerStatusResponse.errorMsg);
                        }
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {
                        reportFailure(data, errorMsg);
                    }
                });
    }

    /**
     * Maps a status response to a message, or returns null when there is no data. Precedence is
     * the type mapping first, then isCanLeave success, then the last attempt forcing fail.
     */
    private CrawlerStatusMessage buildMessage(CrawlerStatusResponse crawlerStatusResponse, TaskRequestData data, boolean isLastAttempt) {
        if (crawlerStatusResponse == null || crawlerStatusResponse.data == null) {
            return null;
        }
        CrawlerStatusMessage msg = new CrawlerStatusMessage();

        msg.mailName = data.userName;
        msg.subType = data.taskSubType;

        CrawlerStatusResponse.DataEntity dataEntity = crawlerStatusResponse.data;
        msg.description = crawlerStatusResponse.data.description;
        // e.g. totalProgress -1 shows as 10, and 35 stays 35.
        msg.progress = dataEntity.totalProgress < 0 ? 10 : dataEntity.totalProgress;

        int type = 0;
        switch (dataEntity.type) {
            case CrawlerStatusResponse.TYPE_WAIT_CODE:
                type = 0;
                break;
            case CrawlerStatusResponse.TYPE_DOING:
                type = 1;
                break;
            case CrawlerStatusResponse.TYPE_DONE_SUCC:
                type = 2;
                break;
            case CrawlerStatusResponse.TYPE_DONE_FAIL:
                type = 3;
                break;
            case CrawlerStatusResponse.TYPE_TIMEOUT:
                type = 4;
                break;
            case CrawlerStatusResponse.TYPE_UNABLE:
                type = 5;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 2:
                msg.msgType = "success";
                msg.description = BaseObserver.SUC_MSG;
                msg.progress = 100;
                break;
            case 4:
                msg.msgType = "time_out";
                break;
            case 1:
                msg.msgType = "progress_ing";
                break;
            default:
                msg.msgType = "fail";
                break;
        }

        boolean isFinish = "fail".equals(msg.msgType) || "time_out".equals(msg.msgType);
        // Only success and progress_ing reach here, so isCanLeave upgrades DOING to success.
        if (!isFinish && dataEntity.isCanLeave) {
            msg.msgType = "success";
            msg.description = BaseObserver.SUC_MSG;
            msg.progress = 100;
        }

        // The last attempt overrides every outcome, success included.
        if (isLastAttempt) {//timeout
            msg.msgType = "fail";
            msg.description = "导入居然失败了，请稍后再试";
        }

        return msg;
    }

    /**
     * Loads the supported mail config. It repeats every delaySeconds until a non-null body arrives
     * and retries network errors at most 5 times in total.
     */
    public void fetchMailSupportConfig() {
        crawlerApi.getMailSupportConfig()
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> completed) throws Exception {
                        return completed.delay(delaySeconds, TimeUnit.SECONDS);
                    }
                })
                .retry(5, createRetryPredicate())
                .takeUntil(new Predicate<MailSupportConfig>() {
                    @Override
                    public boolean test(MailSupportConfig mailSupportConfig) throws Exception {
                        // Any non-null body stops the repeat, including one with success false.
                        return mailSupportConfig != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MailSupportConfig>() {
                    @Override
                    public void next(MailSupportConfig mailSupportConfig) {
                        if (mailSupportConfig == null) {
                            postConfigFailure(null);
                        } else if (mailSupportConfig.success) {
                            // Stored before the success event so that listeners can read the
                            // config when it arrives.
                            NutSDK.getDefault().setMailSupportConfig(mailSupportConfig);

                            ConfigEvent event = new ConfigEvent();
                            event.msgType = "success";
                            EventBus.getDefault().post(event);
                        } else {
                            postConfigFailure(mailSupportConfig.errorMsg);
                            dispose();
                        }
                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {
                        postConfigFailure(errorMsg);
                    }
                });
    }
}
