package se.belleto.calritix.common.util

import android.os.Parcel

/** Writes and reads the values a [Parcel] has no call of its own for: enums and nullable booleans. */
object ParcelableUtil {

    @JvmStatic
    fun writeEnum(dest: Parcel, value: Enum<*>?) {
        dest.writeString(value?.name)
    }

    /** The enum [type]'s constant written, or [fallback] when none or an unknown one was. */
    @JvmStatic
    fun <T : Enum<T>> readEnum(source: Parcel, type: Class<T>, fallback: T): T {
        val name = source.readString() ?: return fallback
        return type.enumConstants?.firstOrNull { it.name == name } ?: fallback
    }

    @JvmStatic
    fun writeNullableBoolean(dest: Parcel, value: Boolean?) {
        dest.writeInt(if (value == null) -1 else if (value) 1 else 0)
    }

    @JvmStatic
    fun readNullableBoolean(source: Parcel): Boolean? = when (source.readInt()) {
        -1 -> null
        0 -> false
        else -> true
    }
}
