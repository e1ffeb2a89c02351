/*
 * Builds a static advice page inside a RecyclerView: a title, an introduction, a deposit
 * calculator item, a primary button and bottom spacing. All rows go into one Groupie adapter in
 * the order they are added, which is the order they are shown. The adapter is then attached to the
 * recycler view that comes from the layout passed to the Fragment constructor.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addCopyText
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.components.NextHomeDepositCalculatorItem
import se.belleto.calritix.core.navigation.createOpenAccountIntent
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class NextHomeCashDepositFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler_view id must exist in the fragment's layout; if findViewById returns null,
        // the adapter assignment below throws.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = GroupAdapter<ViewHolder>().apply {
            add(OakPageTitleItem(
                title = OakText(R.string.sni_advice_next_home_cash_deposit_calculator_page_title)
            ))
            // Inside apply, this is the new adapter, so the copy text is appended right after the
            // title.
            addCopyText(R.string.sni_advice_next_home_cash_deposit_calculator_introduction, this)
            add(NextHomeDepositCalculatorItem())
            // requireContext runs only when the button is tapped, and it throws if the fragment is
            // no longer attached at that moment. SAVINGS.ordinal passes the enum's position, so
            // reordering AccountType changes the value that is sent.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.sni_advice_next_home_cash_deposit_button_text),
                    // Saving up for it on a new savings account.
                    onClick = { startActivity(createOpenAccountIntent(AccountType.SAVINGS.ordinal, requireContext(), true)) }
                )
            )
            add(
                OakSpaceItem(
                    size = OakSpacingSize.QUAD
                )
            )
        }
        recyclerView.adapter = adapter
        setupToolbarAction(OakText(R.string.generic_empty), null)
    }
}
