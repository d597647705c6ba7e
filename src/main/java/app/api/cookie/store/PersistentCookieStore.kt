/*
 * Keeps cookies that have an expiry in private SharedPreferences, using the same key format as the
 * memory store. Each value is rebuilt by parsing it against an https URL for the key's domain.
 */
package app.api.cookie.store

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * 持久化的 Cookie，保存在 SharedPreferences 中，重启后仍在
 */
class PersistentCookieStore(context: Context) {
    private val prefs = context.getSharedPreferences("wcc_cookies", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.mapNotNull { (key, value) ->
        Cookie.parse(HttpUrl.get("https://" + key.substringAfter('@').substringBefore('/') + "/"), value as String)
    }

    /** 只保存有过期时间的 Cookie，会话 Cookie 留在内存里 */
    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach {
            val key = it.name() + "@" + it.domain() + it.path()
            // A session cookie deletes any stored cookie with the same key.
            if (it.persistent()) editor.putString(key, it.toString()) else editor.remove(key)
        }
        // apply writes asynchronously and does not report failure.
        editor.apply()
    }
}
