/*
 * Shows a fixed FAQ about data consent as a scrolling list under a toolbar. Each of five header
 * and text string pairs becomes a Section that holds one header-and-copy item. The sections are
 * added to a Groupie adapter in code order, which is the order shown on screen. The helper that
 * builds a section sits in the companion object because it needs no fragment state.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

class DataFaqFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            // The toolbar's navigation click calls navigateUp, so leaving the FAQ goes through the
            // nav controller and not through the activity.
            toolbar.setupToolbar(OakText(R.string.data_faq_title)) { findNavController().navigateUp() }

            recyclerView.apply {
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(createHeaderSection(R.string.data_faq_meaning_header, R.string.data_faq_meaning_text))
                    add(createHeaderSection(R.string.data_faq_saving_reason_header, R.string.data_faq_saving_reason_text))
                    add(createHeaderSection(R.string.data_faq_type_header, R.string.data_faq_type_text))
                    add(createHeaderSection(R.string.data_faq_duration_header, R.string.data_faq_duration_text))
                    add(createHeaderSection(R.string.data_faq_how_to_agree_header, R.string.data_faq_how_to_agree_text))
                }
            }
        }
    }

    companion object {
        /**
         * Wraps one header and its body text in a Section of their own. Both arguments are string
         * resource IDs, wrapped in OakText for the item to resolve.
         */
        private fun createHeaderSection(@StringRes header: Int, @StringRes text: Int): Section {
            return Section().apply {
                add(
                    OakHeaderCopyItem(
                        headerText = OakText(header),
                        copyText = OakText(text),
                    ),

                )
            }
        }
    }
}
