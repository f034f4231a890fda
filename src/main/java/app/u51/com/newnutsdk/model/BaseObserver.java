package app.u51.com.newnutsdk.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Base for the SDK's observers. It keeps the subscription so callers can cancel it, copies the
 * first server error onto ErrorResponse bodies, and turns any failure into one message string.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public static final String ERROR_MSG = "未知错误";
    public static final String SUC_MSG = "执行完成";

    private Disposable disposable;

    /**
     * Does nothing if called before onSubscribe.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onComplete() {
        dispose();
    }

    @Override
    public void onNext(T t) {
        // Only the first entry of a non-empty errors list is used. Its int code becomes the string
        // code, e.g. 1002 becomes "1002", and success is forced false so next() sees a failed
        // body.
        if (t instanceof ErrorResponse) {
            ErrorResponse base = (ErrorResponse) t;
            if (base != null && base.errors != null && base.errors.size() > 0) {
                base.errorMsg = base.errors.get(0).message;
                base.success = false;
                base.code = base.errors.get(0).code + "";
            }
        }
        next(t);
    }

    public abstract void next(T t);

    @Override
    public void onError(Throwable e) {
        String errorMsg = ERROR_MSG;
        // Errors that are not HTTP errors, and error bodies that cannot be parsed, fall back to
        // ERROR_MSG.
        if (e instanceof HttpException) {//服务器返回的错误
            HttpException httpException = (HttpException) e;
            try {
                String bodyStr = httpException.response().errorBody().string();
                ErrorResponse baseResponse = new Gson().fromJson(bodyStr, ErrorResponse.class);
                if (baseResponse != null && baseResponse.errors != null && baseResponse.errors.size() > 0) {
                    errorMsg = baseResponse.errors.get(0).message;
                } else if (!TextUtils.isEmpty(baseResponse.errorMsg)) {
                    errorMsg = baseResponse.errorMsg;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        onErrorMsg(errorMsg);
        dispose();
    }

    public abstract void onErrorMsg(String errorMsg);
}
