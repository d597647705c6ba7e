/*
 * Passes each request through unchanged. On a 401 whose body contains "x-date", it stores in
 * AppPrefs the gap between the local clock and the server's Date header. The response is always
 * returned as received.
 */
package app.api.interceptor;

import app.common.util.PreferenceHelper;
import app.prefs.AppPrefs;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 401错误日期处理拦截器
 * 处理401错误时的时间同步
 */
public final class UnauthorizedDateInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        
        Request request = chain.request();
        Response response = chain.proceed(request);
        
        // 检查401错误
        if (response.code() == 401) {
            // peekBody copies up to 1 MiB without consuming the body, so later readers still get
            // the full response.
            String responseBody = response.peekBody(1024 * 1024).string();
            Intrinsics.checkNotNullExpressionValue(responseBody, "responseBody.string()");
            
            // 检查是否是时间同步错误
            if (StringsKt.contains(responseBody, "x-date", false)) {
                String date = response.header("date");
                if (date != null) {
                    // 更新服务器时间差
                    AppPrefs.INSTANCE.setServiceTimeDiff(System.currentTimeMillis() - PreferenceHelper.INSTANCE.parseHttpDate(date));
                }
            }
        }
        
        Intrinsics.checkNotNullExpressionValue(response, "response");
        return response;
    }
}
