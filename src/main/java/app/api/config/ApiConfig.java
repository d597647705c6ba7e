/*
 * Holds the API base URL and the store-map path as static values and exposes them through a
 * singleton. The base URL reaches callers through a Kotlin lazy backed by BaseUrlSupplier, so it
 * is read once, on first use.
 */
package app.api.config;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * API配置类
 */
public final class ApiConfig {
    
    /** API基础URL */
    public static String baseUrl = "https://app.example/";
    
    /** 单例实例 */
    public static final ApiConfig INSTANCE = new ApiConfig();
    
    /** 基础URL懒加载 */
    public static final Lazy baseUrlLazy = LazyKt.lazy(BaseUrlSupplier.INSTANCE);
    
    /** 店铺地图请求路径 */
    public static final String storeMapPath = "v1/h5/store_map";
    
    /**
     * 供懒加载读取基础URL
     */
    public static final String readBaseUrl(ApiConfig config) {
        return baseUrl;
    }
    
    /**
     * 获取API基础URL
     */
    public final String getBaseUrl() {
        return (String) baseUrlLazy.getValue();
    }
    
    /**
     * 获取API基础URL
     */
    public final String getApiBaseUrl() {
        return this.getBaseUrl();
    }
    
    /**
     * 获取店铺地图请求路径
     */
    public final String getStoreMapPath() {
        return storeMapPath;
    }
}
