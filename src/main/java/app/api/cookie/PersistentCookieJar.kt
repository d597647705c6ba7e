/*
 * Connects OkHttp's cookie hooks to two stores. The constructor fills memory from storage,
 * responses write to both stores, and requests read only from memory.
 */
package app.api.cookie

import app.api.cookie.memory.InMemoryCookieStore
import app.api.cookie.store.PersistentCookieStore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 服务器下发的 Cookie 留在内存中，有过期时间的同时持久化；请求时带上匹配的未过期 Cookie
 */
class PersistentCookieJar(
    private val cache: InMemoryCookieStore,
    private val persistor: PersistentCookieStore
) : CookieJar {

    init {
        // Stored cookies go in first, so cookies from later responses with the same key replace
        // them.
        cache.addAll(persistor.loadAll())
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies)
    }

    /**
     * Expired cookies are pruned inside validCookies before the URL match is applied.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = cache.validCookies().filter { it.matches(url) }
}
