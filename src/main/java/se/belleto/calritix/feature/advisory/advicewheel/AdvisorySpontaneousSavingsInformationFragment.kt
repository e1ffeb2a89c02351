/*
 * Shows a static advice page about spontaneous savings, built as a list when the view is created.
 * It has the same structure as the other daily-life advice pages: title, intro, spacer, shared
 * "how to start" header, instructions and a primary button. The toolbar gets an empty text after
 * the list is filled.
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
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class AdvisorySpontaneousSavingsInformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing recycler view leaves the page blank rather than failing.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is rebuilt from resources each time the view is created, so no list state is
        // kept across view recreation.
        recyclerView?.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_advice_balance_daily_life_spontaneous_savings_page_title)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.sni_advice_balance_daily_life_spontaneous_savings_copy_text)
                )
            )
            // Spacer between the intro and the "how to start" section.
            add(OakSpaceItem())
            // Header text shared with the other daily-life advice pages.
            add(
                OakBodyHeaderItem(
                    headerText = OakText(R.string.sni_advice_balance_daily_life_generic_how_to_start)
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(R.string.sni_advice_balance_daily_life_spontaneous_savings_how_to_start_text)
                )
            )
            // The button starts the spontaneous saving: the
            // quick balance's settings, where its spontaneous saving to a savings account is turned on.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.sni_advice_balance_daily_life_spontaneous_start_spontaneous_savings_button_text),
                    onClick = { startActivity(SettingsNavigation.createIntent(requireContext(), true)) }
                )
            )
        }

        // The empty toolbar text avoids repeating the page title already shown as the first list
        // item.
        setupToolbarAction(OakText(textRes = R.string.generic_empty), null)
    }
}
