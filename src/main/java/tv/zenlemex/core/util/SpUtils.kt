/*
 * Reads and writes settings in MMKV's default store; getMmkv returns a separate store by id. put
 * chooses the typed write from the runtime type of value. Any other type is stored as its toString
 * text.
 */
package tv.zenlemex.core.util

import com.tencent.mmkv.MMKV

/** Key-value settings over MMKV: the default store unless an id is given. */
object SpUtils {

    fun getDefaultMmkv(): MMKV = MMKV.defaultMMKV()

    fun getMmkv(id: String): MMKV = MMKV.mmkvWithID(id)

    fun getPrefs(): MMKV = getDefaultMmkv()

    fun put(key: String, value: Any?) {
        val kv = getDefaultMmkv()
        when (value) {
            is Boolean -> kv.putBoolean(key, value)
            is Int -> kv.putInt(key, value)
            is Long -> kv.putLong(key, value)
            // A null value is written as a null string; put("k", 1.5f) falls to the else branch
            // and stores "1.5", read back with getString.
            null -> kv.putString(key, null)
            else -> kv.putString(key, value.toString())
        }
    }

    fun getString(key: String): String? = getDefaultMmkv().getString(key, null)

    fun getString(key: String, defValue: String): String = getDefaultMmkv().getString(key, defValue) ?: defValue

    fun getLong(key: String, defValue: Long): Long = getDefaultMmkv().getLong(key, defValue)

    fun getInt(key: String, defValue: Int): Int = getDefaultMmkv().getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = getDefaultMmkv().getBoolean(key, defValue)
}
