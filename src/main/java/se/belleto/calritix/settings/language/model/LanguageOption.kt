/*
 * Describes the languages the user can pick: each has a flag or phone icon, a name resource and
 * the Locale it applies.
 */
package se.belleto.calritix.settings.language.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.AppLocale

sealed interface LanguageOption {
    @get:DrawableRes
    val icon: Int

    @get:StringRes
    val name: Int

    val locale: Locale

    object Swedish : LanguageOption {
        override val icon = R.drawable.oak_ic_flag_se
        override val name = R.string.generic_swedish
        override val locale: Locale = AppLocale.SV
    }

    data object English : LanguageOption {
        override val icon = R.drawable.oak_ic_flag_gb
        override val name = R.string.generic_english
        override val locale: Locale = AppLocale.EN
    }

    /**
     * Unlike the fixed options, its name and locale come from the caller. As a data class, two
     * instances are equal when both values match, and the screen's == check on the selected row
     * depends on that.
     */
    data class DeviceDefault(
        @param:StringRes override val name: Int,
        override val locale: Locale,
    ) : LanguageOption {
        override val icon = R.drawable.ic_phone_android_24dp
    }
}
