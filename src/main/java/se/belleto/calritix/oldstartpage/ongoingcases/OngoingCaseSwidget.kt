/*
 * Drives the start page's ongoing-cases card from OngoingCaseViewModel, rebuilding one item
 * whenever its list or state LiveData changes. startObserving attaches both observers and then
 * triggers a load, and stopObserving detaches them. updateItems reads the view model's flags and
 * data to choose the item to show.
 */
package se.belleto.calritix.oldstartpage.ongoingcases

import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class OngoingCaseSwidget: Swidget(
    OakHeaderItem(
        itemId = 10,
        title = OakText(R.string.start_page_ongoing_cases_title),
        contentDescription = OakText(R.string.start_page_ongoing_cases_title)
    )
) {
    /**
     * Both observers ignore the emitted value and rebuild from the view model's current fields.
     */
    private val stateObserver = Observer<State> {
        updateItems()
    }

    private val listObserver = Observer<List<Any>> {
        updateItems()
    }

    override val swidgetId: String = "ONGOINGCASES"

    override fun buildItems() {
        updateItems()
    }

    override fun startObserving() {
        super.startObserving()

        // The observers are attached before load(), so the results of that load reach updateItems.
        viewModel.listData.observe(lifecycleOwner, listObserver)
        viewModel.stateLiveData.observe(lifecycleOwner, stateObserver)

        viewModel.load()
    }

    override fun stopObserving() {
        viewModel.listData.removeObserver(listObserver)
        viewModel.stateLiveData.removeObserver(stateObserver)
    }

    /**
     * The view model is looked up through action on each access, with a new factory built around
     * action's fragment.
     */
    private val viewModel: OngoingCaseViewModel
        get() = action.getViewModel(OngoingCaseViewModel::class.java, OngoingCaseViewModelFactory(action.fragment))

    private fun updateItems() {
        val isError = viewModel.errorHasOccurred
        val items = viewModel.listData.value
        val totalOngoingCases = viewModel.totalOngoingCases
        val mobileErrorCode = viewModel.getError

        // The order of the checks matters. getError wins over errorHasOccurred, and
        // errorHasOccurred shows the loading item. Only then do loaded items give the counted
        // card, and its count is totalOngoingCases rather than items.size. With no list yet, the
        // card is built with its count hidden.
        when {
            mobileErrorCode -> {
                OngoingCasesMessageItem(
                    message = R.string.start_page_ongoing_cases_error_text
                ).updateItem()
            }
            isError -> {
                OngoingCaseItem(
                    isLoading = true,
                ).updateItem()
            }
            items != null -> {
                OngoingCaseItem(
                    items = items,
                    count = totalOngoingCases,
                    action = action,
                ).updateItem()
            }
            else -> {
                OngoingCaseItem(
                    showCount = false,
                ).updateItem()
            }
        }
    }
}
