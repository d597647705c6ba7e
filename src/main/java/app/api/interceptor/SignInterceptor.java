/*
 * Rewrites each outgoing request with HMAC-SHA1 signature headers, plus version, device, location
 * and body-digest headers, before passing it down the chain. buildSignedRequest does the work. It
 * builds the final URL and honours an opt-out header. It then signs a string made of the date, a
 * random nonce and the request line, and replaces the request's headers with the set built here.
 * readBody supplies the body text for the MD5 digest.
 */
package app.api.interceptor;

import com.cydalia.common.utils.EncryptUtils;

import app.common.util.PreferenceHelper;
import app.common.util.StringUtil;
import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求签名拦截器
 * 负责添加请求头和签名
 */
public final class SignInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        
        // Signing happens before proceed, so the server receives the rewritten request; the
        // response is returned untouched.
        Request newRequest = buildSignedRequest(chain);
        Response response = chain.proceed(newRequest);
        Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(newRequest)");
        
        return response;
    }
    
    /**
     * 构建签名后的请求
     */
    public final Request buildSignedRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        
        Intrinsics.checkNotNullExpressionValue(httpUrlBuilder, "httpUrlBuilder");
        // Runs before the URL is built and its path and query are captured, so any parameter added
        // here becomes part of the signed request line.
        addDefaultParams(httpUrlBuilder);
        
        HttpUrl urlWithParams = httpUrlBuilder.build();
        
        Request.Builder requestBuilder = request.newBuilder();
        request.headers();
        String method = request.method();
        String path = urlWithParams.encodedPath();
        String query = urlWithParams.encodedQuery();
        
        // 检查是否需要签名
        String needSign = request.header("needSign");
        // Only the exact value "false" skips signing, and the original request is then returned as
        // it was, without the URL parameters or any header from this method.
        if (needSign != null && Intrinsics.areEqual(needSign, "false")) {
            Intrinsics.checkNotNullExpressionValue(request, "oldRequest");
            return request;
        }
        
        // 构建请求路径
        StringBuilder pathAndQuery = new StringBuilder(path);
        // With no query the request line is just the encoded path, e.g. "/v1/h5/store_map"; with
        // query a=1 it becomes "/v1/h5/store_map?a=1".
        if (query != null) {
            pathAndQuery.append("?" + query);
        }
        
        // 生成签名参数
        String x_request_nonce = StringUtil.INSTANCE.randomString(12);
        long date = AppPrefs.INSTANCE.getServiceTime();
        // The Date header and the signed string use this same formatted value, so the two match
        // exactly.
        String dateStr = PreferenceHelper.INSTANCE.formatHttpDate(date);
        String authKey = "hmac username=\"example-app\", algorithm=\"hmac-sha1\", headers=\"date x-request-nonce request-line\", signature=\"";
        String key = "<HMAC_SECRET>";
        
        // 构建签名字符串
        String signStr = "date: " + dateStr + "\nx-request-nonce: " + x_request_nonce + "\n" + method + " " + pathAndQuery + " HTTP/2.0";
        
        // 生成HMAC-SHA1签名
        EncryptUtils encryptUtils = EncryptUtils.INSTANCE;
        // The signed text joins three lines, e.g. "date: <date>", "x-request-nonce: <nonce>", "GET
        // /v1/h5/store_map HTTP/2.0", which follows the headers list named in the Authorization
        // value; "HTTP/2.0" is always written, whatever protocol is used.
        byte[] signData = encryptUtils.hmacSha1(signStr, key);
        String signBase64 = EncryptUtils.INSTANCE.encodeBase64(signData);
        
        // 构建请求头
        Headers.Builder headerBuilder = new Headers.Builder()
                .add("Content-Type", "application/json")
                .add("Date", dateStr)
                .add("X-Request-Nonce", x_request_nonce)
                .add("Authorization", authKey + signBase64 + "\"");
        
        // 添加其他请求头
        int versionId = AppPrefs.INSTANCE.getVersionId();
        // These IDs are sent only when positive, so a stored 0 or a negative value leaves the
        // header out.
        if (versionId > 0) {
            headerBuilder.add("X-Version-ID", String.valueOf(versionId));
        }
        
        long deviceId = AppPrefs.INSTANCE.getServiceDeviceId();
        if (deviceId > 0) {
            headerBuilder.add("X-Device-ID", String.valueOf(deviceId));
        }
        
        // 添加位置信息
        int locationId = AppPrefs.INSTANCE.getLocationId();
        if (locationId > 0) {
            headerBuilder.add("X-Location-ID", String.valueOf(locationId));
        }
        
        // Latitude and longitude are added to every signed request, with no check.
        headerBuilder.add("X-Lat", AppPrefs.INSTANCE.getLat());
        headerBuilder.add("X-Lon", AppPrefs.INSTANCE.getLon());
        
        // 计算请求体MD5
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            // Any body, even an empty one, gets a Digest header: the Base64 of the MD5 of the body
            // text that readBody returns.
            String body = readBody(requestBody);
            String md5Body = EncryptUtils.INSTANCE.encodeBase64(EncryptUtils.INSTANCE.md5Bytes(body));
            headerBuilder.add("Digest", "MD5=" + md5Body);
        }
        
        // 构建最终请求
        requestBuilder.headers(headerBuilder.build());
        requestBuilder.url(urlWithParams);
        
        Request newRequest = requestBuilder.build();
        Intrinsics.checkNotNullExpressionValue(newRequest, "requestBuilder.build()");
        
        return newRequest;
    }
    
    /**
     * 添加默认参数（当前为空实现）
     */
    public final void addDefaultParams(HttpUrl.Builder builder) {
    }
    
    /**
     * 读取请求体内容
     */
    public final String readBody(RequestBody requestBody) throws IOException {
        // Writes the body into an in-memory Okio buffer and decodes it as UTF-8, so the body is
        // written once here and again when the request is sent.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        String body = buffer.readUtf8();
        Intrinsics.checkNotNullExpressionValue(body, "buffer.readUtf8()");
        return body;
    }
}
