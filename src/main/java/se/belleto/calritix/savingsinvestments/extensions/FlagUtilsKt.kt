/*
 * Maps currency codes and country codes to flag drawable resources. The currency lookup needs
 * exact codes and returns 0 when nothing matches. The country lookup ignores case and falls back
 * to a default flag, which is the world flag unless the caller passes another.
 */
package se.belleto.calritix.savingsinvestments.extensions

import androidx.annotation.DrawableRes
import se.sparbankerna.calritix.R

/**
 * Matching is case-sensitive, so lowercase codes such as usd return 0, the same as null or
 * unlisted codes. Android treats 0 as no resource, so callers must not load it as a drawable.
 */
@DrawableRes
fun getFlagResIdForCurrency(currencyCode: String?): Int = when (currencyCode) {
    "AUD" -> R.drawable.oak_flag_au
    "CAD" -> R.drawable.oak_flag_ca
    "CHF" -> R.drawable.oak_flag_ch
    "DKK" -> R.drawable.oak_flag_dk
    "EUR" -> R.drawable.oak_flag_eu
    "GBP" -> R.drawable.oak_flag_gb
    "HKD" -> R.drawable.oak_flag_hk
    "JPY" -> R.drawable.oak_flag_jp
    "NOK" -> R.drawable.oak_flag_no
    "NZD" -> R.drawable.oak_flag_nz
    "PLN" -> R.drawable.oak_flag_pl
    "SEK" -> R.drawable.oak_flag_se
    "SGD" -> R.drawable.oak_flag_sg
    "USD" -> R.drawable.oak_flag_us
    else -> 0
}

/**
 * The code is uppercased first, so se and SE both give the Swedish flag. Null or unlisted codes
 * return defaultCode. Passing null as defaultCode still gives the world flag, so the result is 0
 * only if a caller passes 0 as the default.
 */
@DrawableRes
fun getFlagResIdForCountry(countryCode: String?, defaultCode: Int? = R.drawable.oak_flag_world): Int = when (countryCode?.uppercase()) {
    "AT" -> R.drawable.oak_flag_at // Austria
    "AU" -> R.drawable.oak_flag_au // Australia
    "BE" -> R.drawable.oak_flag_be // Belgium
    "BR" -> R.drawable.oak_flag_br // Brazil
    "CA" -> R.drawable.oak_flag_ca // Canada
    "CH" -> R.drawable.oak_flag_ch // Switzerland
    "CL" -> R.drawable.oak_flag_cl // Chile
    "CN" -> R.drawable.oak_flag_cn // China
    "DE" -> R.drawable.oak_flag_de // Germany
    "DK" -> R.drawable.oak_flag_dk // Denmark
    "EE" -> R.drawable.oak_flag_ee // Estonia
    "ES" -> R.drawable.oak_flag_es // Spain
    "EU" -> R.drawable.oak_flag_eu // European Union
    "FI" -> R.drawable.oak_flag_fi // Finland
    "FR" -> R.drawable.oak_flag_fr // France
    "GB" -> R.drawable.oak_flag_gb // United Kingdom
    "GR" -> R.drawable.oak_flag_gr // Greece
    "HK" -> R.drawable.oak_flag_hk // Hong Kong
    "ID" -> R.drawable.oak_flag_id // Indonesia
    "IE" -> R.drawable.oak_flag_ie // Ireland
    "IN" -> R.drawable.oak_flag_in // India
    "IS" -> R.drawable.oak_flag_is // Iceland
    "IT" -> R.drawable.oak_flag_it // Italy
    "JP" -> R.drawable.oak_flag_jp // Japan
    "KR" -> R.drawable.oak_flag_kr // South Korea
    "LT" -> R.drawable.oak_flag_lt // Lithuania
    "LV" -> R.drawable.oak_flag_lv // Latvia
    "MX" -> R.drawable.oak_flag_mx // Mexico
    "MY" -> R.drawable.oak_flag_my // Malaysia
    "NL" -> R.drawable.oak_flag_nl // Netherlands
    "NO" -> R.drawable.oak_flag_no // Norway
    "NZ" -> R.drawable.oak_flag_nz // New Zealand
    "PH" -> R.drawable.oak_flag_ph // Philippines
    "PL" -> R.drawable.oak_flag_pl // Poland
    "PT" -> R.drawable.oak_flag_pt // Portugal
    "RU" -> R.drawable.oak_flag_ru // Russia
    "SE" -> R.drawable.oak_flag_se // Sweden
    "SG" -> R.drawable.oak_flag_sg // Singapore
    "TH" -> R.drawable.oak_flag_th // Thailand
    "TW" -> R.drawable.oak_flag_tw // Taiwan
    "US" -> R.drawable.oak_flag_us // United States
    "ZA" -> R.drawable.oak_flag_za // South Africa
    else -> defaultCode ?: R.drawable.oak_flag_world // Default fallback resource
}
