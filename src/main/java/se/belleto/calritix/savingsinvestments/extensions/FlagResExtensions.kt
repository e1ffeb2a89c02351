package se.belleto.calritix.savingsinvestments.extensions

import androidx.annotation.DrawableRes
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * The flag drawable of this country code (`oak_flag_se` for "SE"), looked up by name among the app's drawables;
 * [defaultRes] (or 0, no drawable) where the app has no flag of that country.
 */
@DrawableRes
internal fun String.getFlagRes(@DrawableRes defaultRes: Int?): Int {
    val context = ApplicationContext.instance ?: return defaultRes ?: 0
    val id = context.resources.getIdentifier("oak_flag_${lowercase()}", "drawable", context.packageName)
    return if (id != 0) id else defaultRes ?: 0
}
