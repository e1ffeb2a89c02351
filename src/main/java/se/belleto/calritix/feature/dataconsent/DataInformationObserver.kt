/*
 * Shows the data information screen's view state on the fragment's layout, reacting to each state
 * the observer is given. A loading indicator shows only while the state is Loading. An Updated
 * state rebuilds the whole list: one spacer, then three headed sections whose rows come from
 * DataInformationFragment.buildSection for the necessary, performance and relevant marketing data.
 * The list then scrolls to the top, and an error dialog opens if the state asks for it.
 */
package se.belleto.calritix.feature.dataconsent

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class DataInformationObserver(
    private val fragment: DataInformationFragment,
) : Observer<ViewState> {

    override fun onChanged(viewState: ViewState) {
        // When the fragment has no binding, for example while its view is gone, the state is
        // dropped and nothing is redrawn.
        val binding = fragment.binding ?: return

        with(binding) {
            // Any state other than Loading hides the indicator, including Updated.
            loadingIndicator.isVisible = viewState is Loading

            if (viewState is Updated) {
                // The new list replaces the section's whole body rather than being appended, and
                // the true argument asks Groupie to detect moved items while it works out the
                // changes.
                fragment.section.update(
                    buildList<Group> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakSection(
                                OakHeaderItem(OakText(R.string.data_information_necessary_data_title)),
                                DataInformationFragment.buildSection(viewState.data.necessary)
                            )
                        )
                        add(
                            OakSection(
                                OakHeaderItem(OakText(R.string.data_information_performance_data_title)),
                                DataInformationFragment.buildSection(viewState.data.performance)
                            )
                        )
                        add(
                            OakSection(
                                OakHeaderItem(OakText(R.string.data_information_relevant_marketing_data_title)),
                                DataInformationFragment.buildSection(viewState.data.relevantMarketing)
                            )
                        )
                    },
                    true
                )

                // Runs after every Updated state, so a refresh always returns the list to its
                // first row.
                binding.recyclerView.scrollToPosition(0)

                // The dialog opens on every Updated state with this flag set, so a repeated state
                // with the flag still true opens it again.
                if (viewState.showNoInternetDialog) {
                    AlertDialogFragment.newInstance(
                        title = OakText(fragment.getString(R.string.error_dialog_title)),
                        message = OakText(fragment.getString(R.string.network_unknown_internal_error)),
                        positiveButtonText = OakText(R.string.generic_ok)

                    ).show(fragment.parentFragmentManager, "javaClass")
                }
            }
        }
    }
}
