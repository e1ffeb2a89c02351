/*
 * The confirm step of adding a child: it lists the view model's pendingChild, and loadContent
 * calls addChild. The result comes back through the view model. childAdded goes to
 * AddChildCallbacks of kind 2, and the first search error, if any, is shown in an error dialog.
 */
package se.belleto.calritix.feature.quatevio

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.accessibility.oak.toConfig
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/** Shows the child that the search found; confirming adds it to the guardian and shows a done dialog. */
class AddChildConfirmFragment : QuateVioBaseFragment() {

    override fun getTitleResId(): Int = R.string.child_services_add_child_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    override fun loadContent() {
        getViewModel().addChild()
    }

    override fun initViews() {
        // A null pendingChild still renders, with both lines of the row given null texts.
        val child = getViewModel().pendingChild
        adapter.update(
            listOf(
                OakPageTitleItem(OakText(R.string.child_services_add_child_confirm_screen_header)),
                OakCopyTextItem(OakText(R.string.child_services_add_child_confirm_screen_description)),
                OakListItem(
                    firstLineConfig = OakText(child?.name).toConfig(),
                    secondLineConfig = OakText(child?.customerNumber).toConfig()
                )
            ) + buildActionButtons(R.string.child_services_add_child_confirm_screen_button)
        )
    }

    override fun observeViewModel() {
        // Keeps the base class's observers and adds these, all tied to the view's lifecycle.
        super.observeViewModel()
        getViewModel().childAdded.observe(viewLifecycleOwner, AddChildCallbacks(this, 2)::invoke)
        // Only the first error's message is shown; an empty or null list shows nothing.
        getViewModel().searchErrors.observe(viewLifecycleOwner) { errors ->
            errors?.firstOrNull()?.message?.let { showErrorDialog(it, getString(R.string.child_services_error_title_text)) }
        }
    }
}
