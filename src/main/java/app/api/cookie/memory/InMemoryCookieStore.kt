/*
 * Keeps cookies in a map under a name@domain+path key, so a later cookie with the same key
 * replaces the earlier one. Both methods lock on the store.
 */
package app.api.cookie.memory

import okhttp3.Cookie

/**
 * 内存中的 Cookie，同名同域同路径的后来者替换先前的
 */
class InMemoryCookieStore {
    /**
     * Insertion order is kept, and a replaced key keeps its original position.
     */
    private val cookies = LinkedHashMap<String, Cookie>()

    @Synchronized
    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    /** 去掉过期的 Cookie，返回其余的 */
    @Synchronized
    fun validCookies(): List<Cookie> {
        val now = System.currentTimeMillis()
        cookies.values.removeAll { it.expiresAt() < now }
        return cookies.values.toList()
    }

    private fun key(cookie: Cookie) = cookie.name() + "@" + cookie.domain() + cookie.path()
}
