package se.belleto.calritix.feature.quatevio

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSection
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Adds another child to a guardian who already has some: the child's personal identity number is
 * searched for, and a found child goes on to the confirm screen.
 */
class AddChildFragment : QuateVioBaseFragment() {
    // Set when a search is started; the result navigates only while it is set.
    var searchPending: Boolean = false

    override fun getTitleResId(): Int = R.string.child_services_add_child_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    override fun loadContent() {
        if (getViewModel().isSearchInputValid()) {
            getViewModel().searchYouth()
            searchPending = true
        } else {
            getViewModel().setShowInputError(true)
        }
    }

    override fun initViews() {
        adapter.update(
            listOf(
                OakPageTitleItem(OakText(R.string.child_services_add_child_screen_header)),
                OakCopyTextItem(OakText(R.string.child_services_add_child_screen_description)),
                PersonalIdInputSection(getViewModel(), viewLifecycleOwner, requireContext(), QuateVioNavigationAction(this, 5))
            ) + buildActionButtons(R.string.child_services_add_child_screen_button)
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel().youthSearchData.observe(viewLifecycleOwner, AddChildCallbacks(this, 0)::invoke)
        getViewModel().searchErrors.observe(viewLifecycleOwner, AddChildCallbacks(this, 1)::invoke)
    }
}
