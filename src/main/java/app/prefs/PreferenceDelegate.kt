/*
 * A property delegate that stores one value under its key in a single shared preferences file.
 * Reading picks the typed getter from the runtime type of the default, and writing picks the typed
 * setter from the runtime type of the value, so the stored type has to match the default's type.
 * Every delegate shares the file, which is opened on first use.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.cydalia.common.base.BaseApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 以 SharedPreferences 保存的属性委托，类型由默认值决定
 */
class PreferenceDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        /**
         * It is lazy, so the application instance has to exist before any delegated property is
         * first read or written.
         */
        val preferences: SharedPreferences by lazy {
            BaseApplication.getInstance().getSharedPreferences("wcc_preferences", Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(preferences) {
        // Any default that is not Long, Int, Boolean or Float, including null, is read as a
        // String.
        when (default) {
            is Long -> getLong(key, default)
            is Int -> getInt(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> getString(key, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(preferences.edit()) {
            // A null value takes the String branch; putString with null removes the key.
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }
}
