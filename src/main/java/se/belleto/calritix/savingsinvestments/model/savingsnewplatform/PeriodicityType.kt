package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

import android.content.Context
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** How often a saving is drawn: each month, or once ([NONE]). */
enum class PeriodicityType(@StringRes private val text: Int) {
    MONTHLY(R.string.sni_monthly_savings_every_month),
    NONE(R.string.sni_monthly_savings_once);

    @StringRes
    fun getStringResource(): Int = text

    fun getLowerCaseString(context: Context): String = context.getString(text).lowercase()
}
