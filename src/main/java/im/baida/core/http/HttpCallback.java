package im.baida.core.http;

/**
 * Outcome of one HttpUtil call, delivered on the main thread: onFinish with the reply body, or
 * onError when the server could not be reached or answered with an HTTP error.
 */
public interface HttpCallback {
    void onError();

    void onFinish(String result);
}
