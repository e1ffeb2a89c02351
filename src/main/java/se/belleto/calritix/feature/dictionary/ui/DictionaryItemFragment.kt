/*
 * Shows one dictionary entry, with the question as the toolbar title and the answer as a text row
 * below a double-size spacer. The Question arrives as a navigation argument built by
 * DictionaryListFragmentDirections, and the toolbar's navigation button pops back to the list.
 */
package se.belleto.calritix.feature.dictionary.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class DictionaryItemFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val args by navArgs<DictionaryItemFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view already inflated from the layout passed to the constructor.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            OakText(args.question.question),
        ) { findNavController().navigateUp() }

        // A new adapter is built on each view creation, and the order of the add calls sets the
        // display order: the spacer comes first, then the answer.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            add(
                OakCopyTextItem(
                    text = OakText(args.question.answer)
                )
            )
        }

        binding.recyclerView.adapter = adapter
    }

}
