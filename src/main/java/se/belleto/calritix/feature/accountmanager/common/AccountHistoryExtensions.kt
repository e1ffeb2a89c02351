package se.belleto.calritix.feature.accountmanager.common

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/** The bank's products whose interest the account details show in their own way. */
object ProductIds {
    /** Products whose rate depends on the level the balance reaches. */
    val tieredInterestIds = setOf("SPARKONTO_PLUS")

    /** Products whose rate is not shown as a single rate: it is fixed for the binding period. */
    val hiddenInterestIds = setOf("FIXED_RATE_ACCOUNT")

    val hiddenInterestExtraIds = setOf("FIXED_RATE_ACCOUNT_EXTENDED")
}

/** The text of a filter chip: the filter's value, and what it filters for when it has none. */
data class ChipText(val dateText: String, val dateDescription: String)

/** The message of the bank's [error], or its code where it has none. */
fun errorText(error: GeneralError): String = error.message ?: error.code.orEmpty()

/**
 * Asks to confirm a removal: [title] and [body], with [cancel] and a confirming button; the answer
 * comes back under "deleteSavingGoalDialog" (POSITIVE when confirmed).
 */
fun Fragment.showConfirmDialog(title: OakText, body: OakText, cancel: OakText) {
    AlertDialogFragment.newInstance(title, body, title, cancel, "deleteSavingGoalDialog").show(parentFragmentManager)
}

/** A date written yyyyMMdd as a filter chip shows it, e.g. "3 maj 2025"; null for no date. */
fun String.formatChipDate(): String? = runCatching {
    LocalDate.parse(this, DateTimeFormatter.BASIC_ISO_DATE)
        .format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.forLanguageTag("sv-SE")))
}.getOrNull()

/**
 * A filter chip: with a value ([toggleEnabled]) it shows the value and a close icon that removes it
 * ([closeIconCallback]); without, it names the filter. A tap opens the filter ([onClick]).
 */
fun Chip.setupFilterChip(toggleEnabled: Boolean, chipText: ChipText, onClick: () -> Unit, closeIconCallback: () -> Unit) {
    text = if (toggleEnabled) chipText.dateText else chipText.dateDescription
    isCloseIconVisible = toggleEnabled
    isChecked = false
    setOnClickListener { onClick() }
    setOnCloseIconClickListener { closeIconCallback() }
}

/** Calls [onEnd] when the list is scrolled to its last row. */
fun RecyclerView.addScrollEndListener(onEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy > 0 && manager.findLastVisibleItemPosition() >= (recyclerView.adapter?.itemCount ?: 0) - 1) onEnd()
        }
    })
}

/** An amount as the bank or the customer wrote it ("24 350,75", "1250.5") as a number; 0 when it is none. */
fun String?.toAmount(): Double = this.parseAmount()

/** Whether this text is an amount other than zero. */
fun String.isAmount(): Boolean = isNonZeroAmount() && replace("\\s".toRegex(), "").replace(",", ".").toDoubleOrNull() != null
