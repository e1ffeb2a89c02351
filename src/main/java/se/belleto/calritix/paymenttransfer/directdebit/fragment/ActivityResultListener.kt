/*
 * Applies one of two view-model values to the payee search of PaymentDirectDebitSearchFragment, as
 * kind chooses. Kind 0 casts the value to a list of items and replaces the recipient section with
 * it; a null list empties the section. Any other kind casts it to a SearchState. A null state, or
 * one not handled below, shows the search hint.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.view.View
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.paymenttransfer.directdebit.view.SearchState
import se.belleto.calritix.ui.search.OakSearchFeedback

/** The payee search follows the view model, by [kind]: 0 the payees found, 1 where the search stands. */
class ActivityResultListener(private val fragment: PaymentDirectDebitSearchFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.recipientSection.update((value as List<Item<*>>?).orEmpty())
            else -> when (value as SearchState?) {
                // No payees: the rows are cleared, and the hint gives way to the no-result
                // feedback.
                SearchState.EMPTY -> {
                    fragment.recipientSection.clear()
                    fragment.searchHintTextView.visibility = View.GONE
                    fragment.searchFeedback.setType(OakSearchFeedback.Type.NO_RESULT)
                    fragment.searchFeedback.setFirstLineText(fragment.getString(R.string.payment_direct_debit_search_recipient_no_result))
                    fragment.searchFeedback.visibility = View.VISIBLE
                }
                // While searching or after a hit, the hint and the feedback both hide, so only the
                // rows show.
                SearchState.SEARCHING, SearchState.FOUND -> {
                    fragment.searchHintTextView.visibility = View.GONE
                    fragment.searchFeedback.visibility = View.GONE
                }
                else -> fragment.showSearchHint()
            }
        }
    }
}
