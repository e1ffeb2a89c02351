/*
 * Lets the user enter an optional minimum and maximum amount for a transaction search filter.
 * onViewCreated fills the two fields from the current filter, limits what they accept and attaches
 * a shared watcher that refreshes the show button. shouldShowCount checks that the range is
 * consistent, onSearchStarted copies the parsed bounds into the filter, and onFilterCleared
 * empties both fields. Every field access uses safe calls, so these steps do nothing while the
 * layouts are unbound.
 */
package se.belleto.calritix.feature.transactions.search

import android.os.Bundle
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.general.util.AmountInputFilter
import se.belleto.calritix.general.util.DebouncingTextWatcher

internal class SearchFilterAmountFragment : SearchFilterFragment() {

    private var fromLayout: TextInputLayout? = null
    private var toLayout: TextInputLayout? = null

    /**
     * Both fields share this watcher, so an edit in either one re-evaluates the show button.
     */
    private val amountWatcher = DebouncingTextWatcher {
        updateShowButton()
    }

    val fragmentName = SearchFilterAmountFragment::class.java.name
    override fun getLayoutResId() = R.layout.fragment_search_filter_amount
    val headerConfig = FocusedHeader.FocusedHeaderConfig(
        R.string.search_filter_choose_amounts_title,
        false,
        true
    )
    override fun getResetButtonId() = R.id.fragment_search_filter_amount_clear_button
    override fun getShowButtonId() = R.id.fragment_search_filter_amount_save_button

    override fun bindViews(root: View) {
        super.bindViews(root)
        fromLayout = root.findViewById(R.id.fragment_search_filter_amount_from)
        toLayout = root.findViewById(R.id.fragment_search_filter_amount_to)
    }

    /**
     * Returns false only when both bounds parse and min exceeds max. For example, from 500 and to
     * 100 gives false, while an empty field parses to null and gives true.
     */
    override fun shouldShowCount(): Boolean {
        val min = parseAmount(fromLayout?.editText?.text?.toString())
        val max = parseAmount(toLayout?.editText?.text?.toString())
        return min == null
            || max == null
            || min <= max
    }

    override fun onFilterCleared() {
        fromLayout?.editText?.text?.clear()
        toLayout?.editText?.text?.clear()

        fromLayout?.clearFocus()
        toLayout?.clearFocus()
    }

    override fun onSearchStarted() {
        val min = parseAmount(fromLayout?.editText?.text?.toString())
        val max = parseAmount(toLayout?.editText?.text?.toString())

        // An empty field becomes null here, so that bound is removed from the copied filter.
        filter = filter.copy(
            minAmount = min,
            maxAmount = max
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fromLayout?.editText?.filters = arrayOf(AmountInputFilter())
        toLayout?.editText?.filters = arrayOf(AmountInputFilter())

        filter.run {
            if (minAmount != null) {
                fromLayout?.editText?.setText(Convert.toAmountString(minAmount))
            }

            if (maxAmount != null) {
                toLayout?.editText?.setText(Convert.toAmountString(maxAmount))
            }
        }

        fromLayout?.clearFocus()
        toLayout?.clearFocus()

        // The listeners are attached after prefilling so the setText calls above do not trigger
        // the watcher.
        fromLayout?.editText?.addTextChangedListener(amountWatcher)
        toLayout?.editText?.addTextChangedListener(amountWatcher)
    }

    fun hideKeyboard() {
        SoftwareKeyboardUtil.hideKeyboard(activity)
    }

    companion object {

        /**
         * Null or empty text means no bound was entered. Other text is passed to
         * Convert.parseAmount.
         */
        private fun parseAmount(amount: String?): Double? {
            return if (amount.isNullOrEmpty()) {
                null
            } else {
                Convert.parseAmount(amount)
            }
        }
    }
}
