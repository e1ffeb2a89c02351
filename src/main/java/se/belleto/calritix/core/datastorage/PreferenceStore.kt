/*
 * A read and a write choose the SharedPreferences getter or putter by runtime type: read goes by
 * the storable's default value and write by the value given. A key must therefore be written with
 * the same type that its default has. The typed helpers further down all call read, and the two
 * top-level accessors return this same object.
 */
package se.belleto.calritix.core.datastorage

import android.content.Context
import android.content.SharedPreferences
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * Reads and writes [Storable] values in the app's shared preferences, one preference file per
 * storage area. The value's type is taken from the storable's default value.
 */
object PreferenceStore {
    private fun prefs(storable: Storable<*>): SharedPreferences =
        ApplicationContext.context.getSharedPreferences(storable.storageArea, Context.MODE_PRIVATE)

    fun has(storable: Storable<*>): Boolean = prefs(storable).contains(storable.key)

    /** The stored value, or the default when none is stored. */
    @Suppress("UNCHECKED_CAST")
    fun <E> read(storable: Storable<E>): E {
        val prefs = prefs(storable)
        // An absent key gives back the default itself, even when that default is null.
        if (!prefs.contains(storable.key)) return storable.defaultValue
        // For example, a default of 0L reads through getLong, while a null or String default falls
        // through to getString.
        return when (val default = storable.defaultValue) {
            is Boolean -> prefs.getBoolean(storable.key, default)
            is Int -> prefs.getInt(storable.key, default)
            is Long -> prefs.getLong(storable.key, default)
            is Float -> prefs.getFloat(storable.key, default)
            else -> prefs.getString(storable.key, default as String?)
        } as E
    }

    fun <E> write(storable: Storable<E>, value: E) {
        val editor = prefs(storable).edit()
        when (value) {
            // A null value removes the key, so a later read gives the default again.
            null -> editor.remove(storable.key)
            is Boolean -> editor.putBoolean(storable.key, value)
            is Int -> editor.putInt(storable.key, value)
            is Long -> editor.putLong(storable.key, value)
            is Float -> editor.putFloat(storable.key, value)
            else -> editor.putString(storable.key, value.toString())
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
    }

    fun remove(storable: Storable<*>) = prefs(storable).edit().remove(storable.key).apply()

    fun getLong(storable: Storable<Long>): Long = read(storable)

    fun getBoolean(storable: Storable<Boolean>): Boolean = read(storable)

    fun readLong(storable: Storable<Long>): Long = read(storable)

    fun readInt(storable: Storable<Int>): Int = read(storable)
}

/**
 * Both of these names lead to the single PreferenceStore object.
 */
val savedStateHelper: PreferenceStore get() = PreferenceStore

val restrictedAccessor: PreferenceStore get() = PreferenceStore
