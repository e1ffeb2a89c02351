package se.belleto.calritix.feature.accountmanager.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.model.OptionalTerms
import se.belleto.calritix.feature.accountmanager.model.Terms
import se.belleto.calritix.ui.utils.OakText

private val digitsRegex = "\\d+".toRegex()

/**
 * Adds text change listener to EditText.
 * Invokes callback only when added/deleted digits.
 */

internal fun TextInputEditText.afterTextChanged(callback: (String) -> Unit) {
    // Snapshot of the text at the previous change. It is updated after every edit, whether or not
    // the callback ran.
    var oldValue = text.toString()

    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // Only digit runs are compared. For example, "10000" becoming "10 000" adds no digit
            // and does not fire the callback.
            val oldDigits = digitsRegex.findAll(oldValue).joinToString("") { it.value }
            val newDigits = digitsRegex.findAll(text.toString()).joinToString("") { it.value }

            if (oldDigits != newDigits) callback(text.toString())
            oldValue = text.toString()
        }
    })
}

internal fun formatCompactDate(source: String): String {
    // Only an input of exactly eight digits is reformatted, for example "12345678" becomes
    // "1234-56-78". Any other input is returned unchanged.
    val pattern = Regex("^[0-9]{8}$")

    return when {
        pattern.matches(source) -> {
            source.replace(Regex("(\\d{4})(\\d{2})(\\d{2})"), "$1-$2-$3")
        }
        else -> source
    }
}

internal fun formatPeriodInMonthsOrYears(periodInMonths: Int, context: Context): String =
    when {
        periodInMonths < 12 -> String.format(context.getString(R.string.ptr_months), periodInMonths)
        else -> {
            val years = periodInMonths / 12
            // The months left over are shown as a fraction of a year. For example, 18 months gives
            // 1 year and 0.5, displayed as "1,5". The plural form is chosen from round(1.5) = 2.
            val decimals = periodInMonths % 12 / 12.0
            when (decimals) {
                0.0 -> context.resources.getQuantityString(R.plurals.ptr_years, years, years)
                else -> {
                    val myValue = years + decimals
                    context.resources.getQuantityString(R.plurals.ptr_years, round(myValue).toInt(), myValue.toString().replace(".", ","))
                }
            }
        }
    }

internal fun String.toDecimalComma(): String {
    return replace(".", ",")
}

internal fun BigDecimal.bigDecimalToPercent(): String {
    return "${this.toString().replace(".", ",")} %"
}

/**
 * Formats bullet text with property values
 */

internal fun formatBulletText(
    docIndex: Int,
    bulletIndex: Int,
    property: String
): String {
    val bulletTextFormatter = ResourcesUtil.getString(R.string.bullet_reader_text)

    return "$property ${String.format(bulletTextFormatter, docIndex, bulletIndex)}"
}

/**
 * Validate user entered amount
 *
 * @return pair with hasErrorEnabled and helperText
 */

internal fun validateAmount(amount: String): Pair<Boolean, String> {
    val value = amount.stripAmountSeparators().toDoubleOrNull()
    return when {
        value == null -> true to ResourcesUtil.getString(R.string.ptr_amount_empty_error)
        // Accepted range is 5000 to 10000000 inclusive. Commas are removed before parsing, not
        // read as decimals, and empty or unparsable text gives the empty-amount error.
        value < 5000 -> true to ResourcesUtil.getString(R.string.ptr_minimum_amount_error)
        value > 10000000 -> true to ResourcesUtil.getString(R.string.ptr_max_amount_error)
        else -> false to ResourcesUtil.getString(R.string.generic_empty)
    }
}

internal fun Fragment.showAlertDialog(
    title: OakText,
    body: OakText,
    tag: String? = null,
    ok: OakText = OakText(R.string.generic_ok),
    cancel: OakText? = null
) {
    val alertDialogFragment = AlertDialogFragment.newInstance(title, body, ok, cancel, tag ?: AlertDialogFragment.DEFAULT_REQUEST_KEY, null)
    alertDialogFragment.show(parentFragmentManager)
}

/**
 * @return true if amount is not null or zero
 */

internal fun String.isNonZeroAmount(): Boolean {
    val value = this.stripAmountSeparators().toDoubleOrNull()

    // An unparsable string counts as zero here.
    return value != null && value != 0.0
}

/**
 * Remove whitespace and comma from amount for further parsing
 *
 * @return String with whitespace and comma replaced with empty space
 */

internal fun String.stripAmountSeparators(): String {
    // Commas are treated as grouping characters, so "1 000,5" parses as 10005. parseAmount instead
    // treats a comma as the decimal point.
    return this
        .replace("[\\s,]".toRegex(), "")
}

/**
 * Remove whitespace and convert comma separated amount String to Double
 *
 * @return Double if amount can be parsed, zero if amount is null, empty or not a number
 */

internal fun String?.parseAmount(): Double {
    return if (this.isNullOrEmpty()) {
        0.0
    } else {
        // For example, "1 234,5" becomes 1234.5 (the space may be a no-break one, as amounts are shown). Null,
        // empty or unparsable input gives 0.0, never null.
        this.replace("[\\s\u00a0\u202f]".toRegex(), "").replace(",", ".").toDoubleOrNull() ?: 0.0
    }
}

/**
 * Whole amount format with space as grouping separator.
 */

internal fun String.formatWholeAmount(): String {
    val number = this.stripAmountSeparators().toDoubleOrNull()
    return when {
        number != null -> {
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            // Only the grouping separator is forced. The pattern has no fraction part, so decimals
            // are rounded with DecimalFormat's default half-even mode. For example, "1234567"
            // becomes "1 234 567".
            symbols.groupingSeparator = ' '
            DecimalFormat("#,###", symbols).format(number)
        }
        else -> ""
    }
}

/**
 * Decimal amount format with space as grouping separator and comma as decimal separator.
 */

internal fun String.formatDecimalAmount(): String {
    val number = this.stripAmountSeparators().toDoubleOrNull()

    return when {
        number != null -> {
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            symbols.groupingSeparator = ' '
            symbols.decimalSeparator = ','
            // Always shows two decimals, for example "1234567.5" becomes "1 234 567,50".
            DecimalFormat("#,##0.00", symbols).format(number)
        }
        else -> ""
    }
}

internal fun Fragment.downloadAndOpenPdf(url: String, fragmentViewState: PDFViewModelState? = null, fragmentWillHaveView: Boolean = true) {
    // Runs in the fragment's lifecycle scope, so it is cancelled when the fragment is destroyed.
    // The result is handled on the main thread because it shows dialogs.
    lifecycleScope.launch {
        val fileState = downloadPdf(fragmentViewState, url, fragmentWillHaveView, this@downloadAndOpenPdf)
        withContext(Dispatchers.Main) {
            handlePdfDownload(fileState, this@downloadAndOpenPdf, fragmentViewState)
        }
    }
}

/**
 * Add text "PDF" before text parameter
 *
 * @return the PDF label followed by the text parameter
 */

internal fun prefixPdfLabel(description: String): String {
    return "${ResourcesUtil.getString(R.string.generic_pdf)}, $description"
}

internal fun addPreContractTerms(optionalTerms: OptionalTerms): OptionalTerms {
    // Built from the current session's bank id, so it needs an active session.
    val preContractUrl = "https://internetbank.example/ConditionsEarchive/download?bankid=${sessionStore.currentSession().bankId}&id=BL4872"
    val preContractTerm = Terms(
        ResourcesUtil.getString(R.string.ptr_pre_contract_title),
        preContractUrl
    )
    val updatedTerms = optionalTerms.terms.toMutableList()
    // The pre-contract term is always listed first. The incoming list is copied, not changed.
    updatedTerms.add(0, preContractTerm)

    return OptionalTerms(
        headLine = optionalTerms.headLine,
        terms = updatedTerms.toList()
    )
}
