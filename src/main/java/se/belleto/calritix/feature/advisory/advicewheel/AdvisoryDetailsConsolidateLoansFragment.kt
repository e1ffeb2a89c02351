/*
 * Shows a static advice page on consolidating small loans as a list built once when the view is
 * created. The content is a title, an intro, a spacer, a "how to start" header, instructions and a
 * primary button, shown in the order they are added. The toolbar is set up after the list, with an
 * empty text.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class AdvisoryDetailsConsolidateLoansFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no view with this id, the safe call leaves the list without an adapter
        // and the page shows nothing, without a crash.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // A new adapter is built on every onViewCreated, so returning to the page after its view
        // was destroyed recreates all items from the string resources.
        recyclerView?.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_advice_balance_daily_life_consolidate_small_loans_page_title)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.sni_advice_balance_daily_life_consolidate_small_loans_copy_text)
                )
            )
            // Separates the introduction from the "how to start" section.
            add(OakSpaceItem())
            // This header string is shared with the other daily-life advice pages.
            add(
                OakBodyHeaderItem(
                    headerText = OakText(R.string.sni_advice_balance_daily_life_generic_how_to_start)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.sni_advice_balance_daily_life_consolidate_small_loans_how_to_start_text)
                )
            )
            // The button applies for a loan to gather the small ones in: the bank's own unsecured loan application.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.sni_advice_balance_daily_life_consolidate_small_loans_button_text),
                    onClick = { startActivity(LoanNavigation.loanFlowIntent(requireContext())) }
                )
            )
        }

        // Passes the generic empty string and no second argument, so no page title is repeated in
        // the toolbar; the list's title item carries it.
        setupToolbarAction(OakText(textRes = R.string.generic_empty), null)
    }
}
