package app.u51.com.newnutsdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Common envelope for every response. BaseObserver may overwrite code, errorMsg and success from
 * the first errors entry.
 */
public class ErrorResponse implements Serializable {

    @SerializedName("code")
    public String code;

    @SerializedName("errors")
    public List<ErrorsEntity> errors;
    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("errorCode")
    public String errorCode;
    @SerializedName("success")
    public boolean success;

    public static class ErrorsEntity implements Serializable {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
    }
}
