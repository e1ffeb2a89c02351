/*
 * Shows an offer description, received as a navigation argument, as one copy-text row under a
 * double spacer, with a read-more toolbar whose back action goes to the activity. The binding is
 * used only inside onViewCreated and is not kept, so nothing needs clearing in onDestroyView.
 */
package se.belleto.calritix.feature.corporateaction.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CorporateActionEventDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Read lazily from the fragment's arguments; offerDescription comes from the bundle that the
     * matching directions class fills under that key.
     */
    private val args: CorporateActionEventDetailFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            //Recyclerview
            recyclerView.adapter = GroupAdapter<ViewHolder>().apply {
                // Groupie shows items in the order they are added, so the spacer always sits above
                // the description.
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakCopyTextItem(OakText(args.offerDescription)))
            }

            //Toolbar
            toolbar.setupToolbar(title = OakText(R.string.corporate_action_read_more)) {
                requireActivity().onBackPressed()
            }
        }
    }
}
