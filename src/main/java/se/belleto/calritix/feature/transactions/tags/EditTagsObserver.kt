/*
 * Keeps the edit-tags screen in step with observed values; the index decides how each value is
 * handled. Index 0 only rebuilds the inactive tags. Index 1 recomputes the loading indicator from
 * both view models, and index 2 does the same and then rebuilds the tags once the all-tags view
 * model has loaded. Any other index sets the indicator from whether the value is a Loading state,
 * then does the same guarded rebuild. Whether the rebuild uses the filtered variant with an empty
 * filter or the plain one depends on a feature flag.
 */
package se.belleto.calritix.feature.transactions.tags

import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedViewState

// index selects which observed value this instance handles
class EditTagsObserver(
    val fragment: EditTransactionTagsFragment,
    val index: Int
) : Observer<Any> {

    override fun onChanged(value: Any) {
        when (index) {
            // The observed value is ignored; the change itself is what triggers the rebuild.
            0 -> fragment.recreateInactiveTags()

            1 -> {
                // The indicator stays visible while either view model is loading and hides only
                // when both are done. Nothing happens if the fragment has no view.
                fragment.view?.findViewById<FrameLayout>(R.id.loading_indicator)?.let { view ->
                    view.isVisible = fragment.getEditViewModel().isLoading() || fragment.getAllTagsViewModel().isLoading()
                }
            }

            2 -> {
                fragment.view?.findViewById<FrameLayout>(R.id.loading_indicator)?.let { view ->
                    view.isVisible = fragment.getEditViewModel().isLoading() || fragment.getAllTagsViewModel().isLoading()
                }

                // This guard keeps the inactive tags from being rebuilt before the full tag list
                // is available.
                if (fragment.getAllTagsViewModel().hasLoaded()) {
                    if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
                        fragment.recreateInactiveTagsFiltered("")
                    } else {
                        fragment.recreateInactiveTags()
                    }
                }
            }

            else -> {
                // Unlike indexes 1 and 2, visibility comes from the observed value itself, so any
                // state other than Loading hides the indicator.
                fragment.view?.findViewById<FrameLayout>(R.id.loading_indicator)?.let { view ->
                    view.isVisible = value is ManagedViewState.Loading
                }

                if (fragment.getAllTagsViewModel().hasLoaded()) {
                    if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
                        fragment.recreateInactiveTagsFiltered("")
                    } else {
                        fragment.recreateInactiveTags()
                    }
                }
            }
        }
    }
}
