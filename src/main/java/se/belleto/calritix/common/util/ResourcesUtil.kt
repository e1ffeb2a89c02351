package se.belleto.calritix.common.util

import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * The app's resources for code that holds no context, read through the application context.
 */
object ResourcesUtil {

    private val context get() = ApplicationContext.context!!

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)

    @JvmStatic
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

    @JvmStatic
    fun getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any?): String =
        context.resources.getQuantityString(resId, quantity, *formatArgs)

    @JvmStatic
    fun getStringArray(@ArrayRes resId: Int): Array<String> = context.resources.getStringArray(resId)

    @JvmStatic
    fun getInteger(@IntegerRes resId: Int): Int = context.resources.getInteger(resId)

    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    /** The text of the raw resource [resId] in the charset [charsetName], or null if it can't be read. */
    @JvmStatic
    fun readRawResource(@RawRes resId: Int, charsetName: String): String? =
        runCatching {
            context.resources.openRawResource(resId).use { it.readBytes().toString(charset(charsetName)) }
        }.getOrNull()

    /** A rate as the app shows it, e.g. "18,37 %". */
    fun formatRate(rate: String): String = "${rate.replace('.', ',')} %"

    /** [text], or null where it is null or empty. */
    @JvmStatic
    fun emptyToNull(text: String?): String? = text?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun resolveString(@StringRes resId: Int): String = getString(resId)

    /** The text [resId] with its one placeholder filled by [arg]. */
    @JvmStatic
    fun resolveStringWithArg(@StringRes resId: Int, arg: Any?): String = getString(resId, arg)
}
