/*
 * Builds the OkHttpClient that RetrofitFactory's lazy holds. Cookies go through a jar that
 * combines an in-memory store with a persistent store built from the application instance.
 * Requests are signed on the way out, and 401 responses are checked for clock drift on the way
 * back.
 */
package app.api.config;

import com.cydalia.common.base.BaseApplication;

import app.api.cookie.PersistentCookieJar;
import app.api.cookie.memory.InMemoryCookieStore;
import app.api.cookie.store.PersistentCookieStore;
import app.api.interceptor.SignInterceptor;
import app.api.interceptor.UnauthorizedDateInterceptor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientSupplier extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final OkHttpClientSupplier INSTANCE = new OkHttpClientSupplier();

    public OkHttpClientSupplier() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        BaseApplication baseApp = BaseApplication.Companion.getInstance();
        
        // 创建Cookie管理器
        PersistentCookieJar cookieJar = new PersistentCookieJar(
                new InMemoryCookieStore(),
                new PersistentCookieStore(baseApp)
        );

        // 构建OkHttpClient
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
                .cookieJar(cookieJar)
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new UnauthorizedDateInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS);
        
        // Application interceptors run in the order added: SignInterceptor rewrites the request
        // first, and UnauthorizedDateInterceptor sees that signed request and gets the response
        // before SignInterceptor does. Only the connect timeout is set, to 10 seconds; the other
        // timeouts keep OkHttp's defaults.
        return clientBuilder.build();
    }
}
