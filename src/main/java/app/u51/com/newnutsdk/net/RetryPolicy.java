package app.u51.com.newnutsdk.net;

import app.u51.com.newnutsdk.util.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class RetryPolicy {

    private final String tag = RetryPolicy.class.getSimpleName();

    /**
     * Seconds between polls and before a network retry. At most maxPollCount responses are taken:
     * 40 × 3 s is about two minutes before a task counts as failed.
     */
    protected int delaySeconds = 3;
    protected int maxPollCount = 40;

    public Predicate<? super Throwable> createRetryPredicate() {
        return new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                return shouldRetry(throwable);
            }

            public boolean shouldRetry(Throwable throwable) throws Exception {
                LogUtils2.error(tag, "throwable:" + throwable.getMessage());
                // Only connection errors and socket timeouts are retried. The sleep blocks the
                // retrying thread for delaySeconds.
                if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                    Thread.sleep(delaySeconds * 1000);
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Delivers results on the Android main thread.
     */
    public final static ObservableTransformer IO_TO_MAIN_TRANSFORMER = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
}
