/*
 * Shows a fixed FAQ screen on options order types. It binds the shared toolbar-and-list layout,
 * sets the toolbar title and navigation, and fills a Groupie adapter with a top spacer and three
 * header-and-explanation pairs: market price, standard limit and stop-trigger limit. Nothing is
 * loaded or observed, so the same list is rebuilt from string resources each time the view is
 * created.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.savingsinvestments.extensions.applyNavigation
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class EtiTradingFaqFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            // The labelled receiver is needed because inside apply the implicit receiver is the
            // binding, while applyNavigation extends the fragment.
            this@EtiTradingFaqFragment.applyNavigation(toolbar, getString(R.string.trading2_faq_title))

            // Items are shown in the order they are added, so each header must be followed
            // directly by its explanation text.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakBodyHeaderItem(OakText(R.string.trading2_order_instruction_market_price_title)))
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.trading2_faq_market_price_explanation)
                    )
                )
                add(OakBodyHeaderItem(OakText(R.string.trading2_order_instruction_standard_title)))
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.trading2_faq_limit_order_explanation)
                    )
                )
                add(OakBodyHeaderItem(OakText(R.string.trading2_order_instruction_tsl_limit_title)))
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.trading2_faq_stop_trigger_limit_explanation)
                    )
                )
            }
        }
    }
}
