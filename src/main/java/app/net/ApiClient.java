/*
 * Sends JSON bodies by HTTP or HTTPS POST and returns the reply body as text, attaching identity
 * and signature headers to every request. post and postRetry both go through sendWithRetry, which
 * picks postHttps or postHttp by URL scheme; both set the same timeouts and headers, write the
 * body with writeBody and read the reply with readStream. addHeaders gets the user id from
 * getUserId, which falls back from SdkConfig to the oldest stored event of a fixed name in
 * StatsStore and writes the decrypted value back to SdkConfig. One process-wide instance holds the
 * application context and a device id read once at construction.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import sdk.model.RecordItem;
import app.util.Logger;
import app.util.Hashing;
import app.util.Decryptor;
import app.util.DeviceIds;
import app.util.ApiPaths;
import app.SdkConfig;
import app.stats.db.StatsStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiClient {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ApiClient instance;
    public final String deviceId;
    public final Context appContext;

    public ApiClient(Context context) {
        appContext = context.getApplicationContext();
        deviceId = DeviceIds.getDeviceId();
    }

    /**
     * The first caller's context decides the stored application context; later context arguments
     * are ignored once the instance exists.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the user id from SdkConfig first; only when it is empty does it look in the local
     * event store, so the store is hit at most until one id has been recovered and saved.
     */
    public String getUserId() {

        String userId = SdkConfig.getInstance(appContext).getUserId();
        if (!TextUtils.isEmpty(userId))
            return userId;

        if (TextUtils.isEmpty(userId)) {
            // Limit 1 with the store's ascending _id order returns the oldest row for this event
            // name; queryEvents returns null rather than an empty list when nothing matches, hence
            // the null check.
            ArrayList<RecordItem> events = StatsStore.getInstance(appContext).queryEvents("ssyatmk_analytics_u", 1);
            if (null != events && !events.isEmpty()) {
                RecordItem item = events.get(0);
                // The stored property is decrypted with the app key, and a non-empty result is
                // pushed back into SdkConfig so the next call returns at the first check.
                userId = Decryptor.decrypt(item.property, SdkConfig.getInstance(appContext).getAppKey());
                if (!TextUtils.isEmpty(userId)) {
                    Logger.debug("setUserId3333 ===>", userId);
                    SdkConfig.getInstance(appContext).setUserId(userId);
                }

            }
        }
        return userId;
    }


    public String post(String url, String content) {
        return sendWithRetry(url, content, 3);
    }


    public String postRetry(String url, String content) {
        return sendWithRetry(url, content, 5);
    }

    /**
     * Retries only when an exception escapes the send; any HTTP response, including a non-200 one,
     * returns at once with its body. For example, post makes at most 3 attempts, each bounded by
     * 10 s connect and 10 s read timeouts, with a 2 s pause after each failure.
     */
    public String sendWithRetry(String url, String content, int retryCount) {

        Logger.debug("request url==>", url);
        Logger.debug("request params==>", content);

        for (int i = 0; i < retryCount; i++) {
            try {
                URL conurl = new URL(url);
                String userId = getUserId();
                Logger.debug("UserId ====>", userId);
                if (url.startsWith("https://")) {
                    return postHttps(conurl, content);
                } else {
                    return postHttp(conurl, content);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The pause also runs after the last failed attempt, so a call that fails every time
            // ends with a final 2 s wait before returning.
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After all attempts fail, callers get this fixed message string instead of null or an
        // exception.
        return "请求失败，请检查网络设置！";
    }

    /**
     * Builds a TLS context whose trust manager rejects a null or empty chain and hands any other
     * chain to the platform's default trust manager, then sends the POST and returns the reply
     * body.
     */
    public final String postHttps(URL url, String content) throws Exception {

        // 设置http证书信任

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // TrustManagerFactory initialised with a null KeyStore uses the system's default trust
        // store; the first trust manager it returns is cast to X509TrustManager and used for chain
        // checks.
        final X509TrustManager systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];

        TrustManager[] tm = {new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] xcs, String str) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] xcs, String str) throws CertificateException {
                if (xcs == null) {
                    Logger.debug("https reque checkServerTrusted ", "X509Certificate is null");
                    throw new CertificateException("X509Certificate is null");
                }

                if (xcs.length == 0) {
                    Logger.debug("https reque checkServerTrusted ", "X509Certificate is empty");
                    throw new CertificateException("X509Certificate is empty");
                }

                // validate the chain against the system trust store
                systemTrustManager.checkServerTrusted(xcs, str);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty accepted-issuers array only affects which client certificates a server
                // may ask for; server chain checking still goes through checkServerTrusted.
                return new X509Certificate[0];
            }
        }};
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom make SSLContext fall back to its defaults;
        // only the trust managers are replaced.
        sc.init(null, tm, null);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);// 10s超时
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setSSLSocketFactory(sc.getSocketFactory());
        // The verifier passes every check to the default HttpsURLConnection hostname verifier, so
        // host matching behaves as with no custom verifier.
        conn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "application/json");

        addHeaders(conn);

        writeBody(conn, content);

        // A non-200 reply is read from the error stream, and readStream returns null when that
        // stream is null.
        if (conn.getResponseCode() == 200) {
            return readStream(conn.getInputStream());
        } else {
            return readStream(conn.getErrorStream());
        }
    }

    /** Sends the body; a failed write closes the stream and lets the connection go. */
    private static void writeBody(HttpURLConnection conn, String content) throws IOException {
        // try-with-resources closes the output stream on both success and failure; the body is
        // always sent as UTF-8 bytes.
        try (DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
            dos.write(content.getBytes("utf-8"));
            dos.flush();
        } catch (IOException e) {
            // Disconnecting before rethrowing drops the half-written connection; the IOException
            // then reaches sendWithRetry, which counts it as a failed attempt.
            conn.disconnect();
            throw e;
        }
    }

    public final void addHeaders(HttpURLConnection connection) {
        // An empty or null user id is sent as an empty header value, and the same empty string
        // goes into the signature.
        String userId = !TextUtils.isEmpty(getUserId()) ? getUserId() : "";
        Logger.debug("UserId ==== >", userId);
        connection.addRequestProperty("Userid", userId);
        connection.addRequestProperty("Deviceid", deviceId);
        connection.addRequestProperty("Sdk-Version", ApiPaths.SDK_VERSION);
        connection.addRequestProperty("Sdk-Type", "android");
        connection.addRequestProperty("Source", "app");
        connection.addRequestProperty("App-Key", SdkConfig.getInstance(appContext).getAppKey());
        String randomString = randomString();
        // The signature is Hashing.hash of app key + user id + random string + app secret, joined
        // in that order with no separators; the random string is sent in its own header next to
        // it.
        String sign = Hashing.hash(SdkConfig.getInstance(appContext).getAppKey() + userId + randomString + SdkConfig.getInstance(appContext).getAppSecret());
        connection.addRequestProperty("Random-String", randomString);
        connection.addRequestProperty("Sign", sign);

    }

    /**
     * Holds the 26 lowercase letters that randomString picks from.
     */
    public String[] charset = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "n", "m", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

    /**
     * Builds a 32-character string by picking each character uniformly from charset with
     * Math.random; for example, a draw of 0.5 gives index 13 of the 26-entry array.
     */
    public final String randomString() {

        String result = "";

        for (int i = 0; i < 32; i++) {
            int ca = (int) (Math.random() * charset.length);
            result += charset[ca];
        }
        return result;

    }

    // 使用POST将文本信息发送到服务器端
    public final String postHttp(URL url, String content) throws Exception {
        // Same request setup as postHttps over plain HTTP, with added logging of the body and
        // every request header before the write.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);// 10秒超时
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "application/json");


        addHeaders(conn);

        Logger.info("http params", content.toString());

        // Request properties are read before writeBody, because they can no longer be read once
        // the connection is open.
        Map<String, List<String>> headerFields = conn.getRequestProperties();

        if (null != headerFields && !headerFields.isEmpty()) {
            for (String key : headerFields.keySet()) {
                List<String> childs = headerFields.get(key);
                if (childs.isEmpty()) continue;
                StringBuffer sb = new StringBuffer();
                for (String child : childs) {
                    sb.append(child + "\n");
                }
                Logger.info("header ", key + " : " + sb.toString());
            }
        }

        writeBody(conn, content);

        // getResponseCode sends the request if needed and blocks up to the read timeout for the
        // status line.
        int responseCode = conn.getResponseCode();

        if (responseCode == 200) {
            return readStream(conn.getInputStream());
        } else {
            Logger.info("http response code ", responseCode + "");
            return readStream(conn.getErrorStream());
        }

    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then decodes it with the platform
     * default charset.
     */
    public final String readStream(InputStream is) {

        // A null stream gives null, unlike an I/O failure during reading, which gives an empty
        // string.
        if (is == null) return null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len = -1;

        try {

            while ((len = is.read(bytes, 0, 1024)) != -1) {
                bout.write(bytes, 0, len);
            }
            String result = new String(bout.toByteArray());

            return result;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    // The stream is closed in every case, including after a successful return.
                    is.close();
                }
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an IOException while reading; the partly read data is discarded.
        return "";
    }
}
