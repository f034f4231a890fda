package app.u51.com.newnutsdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pairs a mail cookie with the user name it belongs to.
 */
public class JsonArg implements Serializable {

    @SerializedName("cookie")
    public String cookie;
    @SerializedName("username")
    public String username;
}
