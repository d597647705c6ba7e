/*
 * Creates Retrofit instances and caches them per base URL string. Every instance shares one lazily
 * built OkHttpClient and a Gson converter that applies the Expose-based exclusion rules.
 * getDefaultRetrofit takes ApiConfig's base URL and calls getRetrofit, which checks the cache;
 * only a cache miss builds a new instance.
 */
package app.api.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit工厂类
 * 负责创建和管理Retrofit实例
 */
public final class RetrofitFactory {
    
    /** 单例实例 */
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();
    
    /** Retrofit实例缓存 */
    public static final Map<String, Retrofit> retrofitCache = new LinkedHashMap<String, Retrofit>();
    
    /** OkHttpClient懒加载 */
    public static final Lazy okHttpClientLazy = LazyKt.lazy(OkHttpClientSupplier.INSTANCE);
    
    /**
     * 获取默认的Retrofit实例
     */
    public final Retrofit getDefaultRetrofit() {
        return this.getRetrofit(ApiConfig.INSTANCE.getApiBaseUrl());
    }
    
    /**
     * 获取指定baseUrl的Retrofit实例
     */
    public final Retrofit getRetrofit(String baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        
        // Keys are exact strings, so URLs that differ only in a trailing slash or in letter case
        // get separate instances.
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            // If creation throws, nothing is put in the cache and the next call tries again.
            retrofit = createRetrofit(baseUrl);
            retrofitCache.put(baseUrl, retrofit);
        }
        
        return retrofit;
    }
    
    /**
     * 创建新的Retrofit实例
     */
    public final Retrofit createRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.getOkHttpClient());
        // Retrofit's builder throws if the base URL does not end in '/'; ApiConfig's default URL
        // does end in one.
        builder.baseUrl(baseUrl);
        
        // 配置Gson转换器
        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExposeSerializeExclusion())
                .addDeserializationExclusionStrategy(new ExposeDeserializeExclusion())
                .serializeNulls()
                .create();
        
        // serializeNulls writes null fields as JSON null instead of dropping them, while fields
        // marked @Expose with serialize or deserialize false are left out in that direction.
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        
        Retrofit retrofit = builder.build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Retrofit.Builder()\n     …   )\n            .build()");
        
        return retrofit;
    }
    
    /**
     * 获取OkHttpClient实例
     */
    public final OkHttpClient getOkHttpClient() {
        return (OkHttpClient) okHttpClientLazy.getValue();
    }
}
