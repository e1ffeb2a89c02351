/*
 * Maps each supported currency to the string resource shown with amounts. SEK is the only
 * constant.
 */
package se.belleto.calritix.lib.insurance.healthlife.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class CurrencyCode(@StringRes val text: Int) {
    SEK(R.string.generic_kr);
}
