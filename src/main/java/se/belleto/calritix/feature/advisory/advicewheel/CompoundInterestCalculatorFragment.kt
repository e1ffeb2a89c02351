/*
 * Builds a static page about interest on interest as a list of text items followed by a monthly
 * savings calculator item, under a toolbar with an empty title. Tapping the calculator item opens
 * the calculator bottom sheet. The start-saving button, outside the list, navigates to the
 * advisory tab container page.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addBodyHeader
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addCopyText
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.components.MonthlySavingsCalculatorItem
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class CompoundInterestCalculatorFragment: Fragment(R.layout.fragment_compound_interest_calculator) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = GroupAdapter<ViewHolder>()

        // Items appear in the order they are added: title, introduction, body header, then the two
        // description parts.
        adapter.add(OakPageTitleItem(OakText(R.string.sni_advice_rent_calculator_title)))
        addCopyText(R.string.sni_advice_rent_calculator_introduction, adapter)
        addBodyHeader(R.string.sni_advice_rent_calculator_body_header, adapter)
        addCopyText(R.string.sni_advice_rent_calculator_rent_on_rent_description_part1, adapter)
        addCopyText(R.string.sni_advice_rent_calculator_rent_on_rent_description_part2, adapter)

        adapter.add(MonthlySavingsCalculatorItem(true) {
            findNavController().navigate(R.id.monthly_savings_calculator_bottom_sheet)
        })
        // Two QUAD spacers in a row leave double padding below the calculator at the end of the
        // list.
        adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
        adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

        recyclerView.adapter = adapter
        setupToolbarAction(OakText(R.string.generic_empty), null)
        // The button is looked up in the fragment's own layout rather than added to the adapter.
        view.findViewById<OakButton>(R.id.start_saving_button).setButtonClickAction {
            findNavController().navigate(R.id.action_compound_interest_calculator_to_advisory_tab_container_page)
        }
    }
}
