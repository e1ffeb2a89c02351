package se.belleto.calritix.core.runtime

import java.util.Locale

/** The language the app shows: Swedish, or English where the device asks for it. */
object AppLocale {
    val SWEDISH: Locale = Locale("sv", "SE")
    val ENGLISH: Locale = Locale.ENGLISH
    /** The language offered besides Swedish. */
    val SECONDARY: Locale = ENGLISH
    /** The languages the language setting offers, by language alone ("sv", "en"): apart from a phone's own (sv-SE). */
    val SV: Locale = Locale("sv")
    val EN: Locale = ENGLISH

    @JvmStatic
    fun current(): Locale =
        if (Locale.getDefault().language == ENGLISH.language) ENGLISH else SWEDISH

    @JvmStatic
    fun currentLocale(): Locale = current()

    @JvmStatic
    fun isEnglish(): Boolean = current().language == ENGLISH.language

    @JvmStatic
    fun isSwedish(): Boolean = !isEnglish()

    /** True when the device is set to Sweden. */
    @JvmStatic
    fun isCurrentlyInSweden(): Boolean = Locale.getDefault().country == SWEDISH.country
}

fun isSameLanguage(first: Locale, second: Locale): Boolean = first.language == second.language

@JvmName("isSameLanguageAs")
fun Locale.isSameLanguage(other: Locale): Boolean = language == other.language
