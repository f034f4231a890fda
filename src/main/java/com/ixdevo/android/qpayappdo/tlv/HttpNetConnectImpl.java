/*
 * Performs blocking HTTP and HTTPS GET requests and returns the reply body either as the raw
 * string or as an object that Gson parses into a class the caller gives. Each request uses a
 * 30-second connect timeout and a 20-second read timeout. A 200 response has its body read line by
 * line, and any other status gets a fixed JSON error body with code -999. Any exception during the
 * request yields null instead of being thrown, and so does a body that Gson cannot parse.
 */
package com.ixdevo.android.qpayappdo.tlv;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpNetConnectImpl  {

    /**
     * Returns null for a null or empty body or when Gson throws, so callers cannot tell an empty
     * reply from a parse failure.
     */
    private Object buildResult(String recordStr, Class clazz) {
        Object result = null;
        try {
            if (!TextUtils.isEmpty(recordStr)) {
                MyLog.info(recordStr);
                Gson gson = new Gson();
                result = gson.fromJson(recordStr, clazz);
            }
            return result;
        } catch (Exception e) {
            MyLog.info(e);
            return null;
        }
    }

    /**
     * Decodes with the platform default charset and joins lines with no separator, so line breaks
     * in the body are dropped; on an IOException it returns null instead of a partial body.
     */
    private String readStream(InputStream inputStream) {
        try {
            StringBuffer sb = new StringBuffer();
            String readLine = new String();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            inputStream.close();
            return new String(sb);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    public Object doGet(String requestURL, Class retClass) {
        return doHttpGet(requestURL, retClass);
    }

    public Object doHttpGet(String requestURL, Class resultClass) {
        java.net.URL url = null;
        HttpURLConnection urlConnection = null;
        String resultData = null;
        try {
            // Sets a process-wide system property, so it affects every later java.net connection
            // in this process, not only this request.
            System.setProperty("http.keepAlive", "false");
            url = new java.net.URL(requestURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            MyLog.info("responseCode = " + responseCode);
            // Only status 200 reads the body; any other status, including other 2xx codes, gets
            // the fixed -999 JSON, so callers receive a parsed error object rather than null.
            if (responseCode == 200) {
                resultData = readStream(urlConnection.getInputStream());
            } else {
                resultData = "{\"C\":\"-999\",\"M\":\"网络繁忙，请稍后再试\",\"error_code\":\"-999\",\"error_msg\":\"网络繁忙，请稍后再试\"}";
            }
            urlConnection.disconnect();
            MyLog.info("resultData  >>>>> " + resultData);
            MyLog.info("resultData str >>>>> " + new String(Base64.decode(resultData)));
            // A null resultClass returns the raw body string, so callers must cast the Object
            // result according to the class they passed.
            if (resultClass == null) {
                return resultData;
            }
            return buildResult(resultData, resultClass);
        } catch (Exception e) {
            MyLog.info(e);
            return null;
        }

    }

    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Same flow as doHttpGet but through an SSLContext created per call and without logging the
     * body; the URL must use https, or the cast of openConnection throws ClassCastException, which
     * is caught and turns into null.
     */
    public Object doHttpsGet(String requestURL, Class resultClass) {
        URL url = null;
        HttpsURLConnection urlConnection = null;
        String resultData = null;

        try {

            url = new URL(requestURL);
            SSLContext context = SSLContext.getInstance("TLS");
            // default trust managers, so server certificates are verified
            context.init(null, null, null);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(context.getSocketFactory());
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            MyLog.info("responseCode = " + responseCode);
            if (responseCode == 200) {
                resultData = readStream(urlConnection.getInputStream());
            } else {
                resultData = "{\"C\":\"-999\",\"M\":\"网络繁忙，请稍后再试\",\"error_code\":\"-999\",\"error_msg\":\"网络繁忙，请稍后再试\"}";
            }

            urlConnection.disconnect();

            if (resultClass == null) {
                return resultData;
            }

            return buildResult(resultData, resultClass);

        } catch (Exception e) {
            MyLog.info(e);
            return null;
        }
    }

}
