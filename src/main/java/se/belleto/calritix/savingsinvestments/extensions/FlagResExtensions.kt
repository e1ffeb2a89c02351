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

/** The flag of a currency's country (its code's first two letters: "SEK" the Swedish), 0 when there is none. */
@DrawableRes
fun String?.toFlag(): Int = this?.take(2)?.getFlagRes(null) ?: 0

/** The flag of the country [countryCode], [defaultRes] (or 0) when there is none. */
@DrawableRes
fun getFlagForLanguage(countryCode: String, @DrawableRes defaultRes: Int?): Int = countryCode.getFlagRes(defaultRes)
