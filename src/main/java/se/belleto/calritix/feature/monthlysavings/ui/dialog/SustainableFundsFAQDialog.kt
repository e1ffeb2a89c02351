/*
 * Shows a full-screen dialog with three fixed question-and-answer pairs about sustainable funds in
 * a RecyclerView. In onViewCreated the code binds the toolbar and list to the view that already
 * exists. The toolbar's navigation action dismisses the dialog. The list content is built once as
 * a static list of Groupie items and never changes afterwards.
 */
package se.belleto.calritix.feature.monthlysavings.ui.dialog

import android.os.Bundle
import android.view.View
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class SustainableFundsFAQDialog : OakFullscreenDialog(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view that already exists instead of inflating a new one, so that view must
        // contain the toolbar and recyclerView ids this binding expects.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            OakText(R.string.sni_funds_common_questions),
            { dismiss() })

        // A plain GroupAdapter is enough here because the items are set in one update() call and
        // are never changed again.
        val adapter = GroupAdapter<ViewHolder>().apply {
            update(
                buildList {
                    // The leading spacer adds space above the first header. Each header is then
                    // followed by its own description text, in question order.
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakBodyHeaderItem(R.string.sni_funds_common_how_sustainability_requirements))
                    add(OakCopyTextItem(OakText(R.string.sni_funds_common_how_sustainability_requirements_desc)))
                    add(OakBodyHeaderItem(R.string.sni_funds_common_how_sustainability_information))
                    add(OakCopyTextItem(OakText(R.string.sni_funds_common_how_sustainability_information_desc)))
                    add(OakBodyHeaderItem(R.string.sni_funds_common_what_is_risk))
                    add(OakCopyTextItem(OakText(R.string.sni_funds_common_what_is_risk_desc)))
                }
            )
        }

        binding.recyclerView.adapter = adapter
    }

    companion object

}
