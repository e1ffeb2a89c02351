package se.belleto.calritix.core.ui

import androidx.fragment.app.FragmentManager
import com.xwray.groupie.Section
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

/**
 * Implemented by fragments (`Fragment(R.layout.x), ManagedFragment`) that show a [ManagedViewModel]:
 * [setUpManagedFragment] follows the view model's [ManagedViewState] and turns it into the loading
 * indicator, the content, or a network error dialog whose retry calls [onRetry].
 */
interface ManagedFragment : NetworkErrorDialogHost {

    /**
     * Follows [viewModel]'s state while [lifecycleOwner] is started. [adapter] is the list the
     * fragment fills with the content. The error dialog is shown in [fragmentManager].
     */
    fun setUpManagedFragment(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) {
        viewModel.viewState.observe(lifecycleOwner) { state ->
            updateLoadingState(state == ManagedViewState.Loading)
            when (state) {
                ManagedViewState.Loading -> Unit
                is ManagedViewState.Error -> if (!showInputFieldErrors(state.fieldErrors)) showNetworkErrorDialog(fragmentManager)
                else -> runPendingAction()
            }
        }
    }

    /** The form's input items that show the bank's field errors, by the field's name at the bank. */
    fun getInputFields(): Map<String, OakErrorView> = emptyMap()

    /** Shows [fieldErrors] under the fields of [getInputFields]; false when none of them is such a field. */
    fun showInputFieldErrors(fieldErrors: List<RemoteFieldError>): Boolean {
        getInputFields().forEach { (field, view) -> view.setErrorText(fieldErrors.firstOrNull { it.field == field }?.message) }
        return fieldErrors.any { it.field in getInputFields() }
    }

    /** The same as [setUpManagedFragment]. */
    fun observeManagedViewModel(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun observeManagedState(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun observeState(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun setupAdapter(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun bindAdapter(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun observeViewModel(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun setupManagedFragment(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for the fund page that names it so. */
    fun manageViewModel(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun observeModel(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for the pension pages that name it so. */
    fun setup(
        lifecycleOwner: LifecycleOwner,
        newAdapter: RecyclerView.Adapter<*>?,
        chainedPensionViewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, newAdapter, chainedPensionViewModel, fragmentManager)

    /** The same as [setUpManagedFragment], for fragments that name it so. */
    fun bindContent(
        lifecycleOwner: LifecycleOwner,
        section: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = setUpManagedFragment(lifecycleOwner, section, viewModel, fragmentManager)

    /** Called on every state; shows or hides the loading indicator through [setLoading]. */
    fun updateLoadingState(isLoading: Boolean) = setLoading(isLoading)

    fun setLoading(loading: Boolean) = setLoadingVisible(loading)

    /** Shows or hides the loading indicator, for fragments that name it so. */
    fun setLoadingVisible(visible: Boolean) = showLoading(visible)

    /** The same, for fragments that name it so. */
    fun showLoading(show: Boolean) = setLoadingState(show)

    /** The same, for fragments that name it so. */
    fun setLoadingState(isLoading: Boolean) = setProgressVisibility(isLoading)

    /** The same, for fragments that name it so. */
    fun setProgressVisibility(visible: Boolean) = setLoadingIndicatorVisible(visible)

    /** The same, for fragments that name it so. */
    fun setLoadingIndicatorVisible(visible: Boolean) = onLoadingStateChanged(visible)

    /** The same, for fragments that name it so. */
    fun onLoadingStateChanged(isLoading: Boolean) = showProgress(isLoading)

    /** Shows or hides the screen's loading indicator, for fragments that name it so. */
    fun showProgress(show: Boolean) {}

    /** Shows or hides the screen's content while it loads, for fragments that name it so. */
    fun setContentVisible(isVisible: Boolean) {}

    /** The same as [setUpManagedFragment], with this owner's lifecycle. */
    fun LifecycleOwner.bindManagedViewModel(adapter: RecyclerView.Adapter<*>?, viewModel: ManagedViewModel, fragmentManager: FragmentManager) =
        setUpManagedFragment(this, adapter, viewModel, fragmentManager)

    /** The customer left the screen's question unanswered (back or the toolbar's close). */
    fun onCancel() {}

    /** Loads the screen's content. */
    fun loadContent() {}

    /** Called when the content has loaded, for work that waited for the loading to end. */
    fun runPendingAction() {}

    /**
     * The form of [setUpManagedFragment] that reports each state through [setProgressVisible],
     * [showErrorState] and [clearErrorState], for fragments that handle them themselves.
     */
    fun observeViewState(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) {
        viewModel.viewState.observe(lifecycleOwner) { state ->
            setProgressVisible(state == ManagedViewState.Loading)
            when (state) {
                ManagedViewState.Loading -> Unit
                is ManagedViewState.Error -> showError(state, null, fragmentManager)
                else -> clearErrorState()
            }
        }
    }

    /** The same as [observeViewState], for fragments that name it so. */
    fun setupObservers(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) = observeViewState(lifecycleOwner, adapter, viewModel, fragmentManager)

    fun setProgressVisible(visible: Boolean) = setLoading(visible)

    /**
     * Connects the fragment to [viewModel] ([connectManagedViewModel]) and follows its state: the loading indicator
     * while loading, [handleError] on an error.
     */
    fun setupManagedViewModel(
        lifecycleOwner: LifecycleOwner,
        adapter: RecyclerView.Adapter<*>?,
        viewModel: ManagedViewModel,
        fragmentManager: FragmentManager
    ) {
        connectManagedViewModel()
        viewModel.viewState.observe(lifecycleOwner) { state ->
            setProgressVisible(state == ManagedViewState.Loading)
            if (state is ManagedViewState.Error) handleError(state, Section(), fragmentManager)
        }
    }

    /** Where the fragment hands the view model's state to the view model that loads its content. */
    fun connectManagedViewModel() {}

    /** The device's connection was lost ([isConnected] false) or came back; a screen that polls stops and starts. */
    fun onNetworkStateChanged(isConnected: Boolean) {}

    /** The connection came back after a failed load: a screen loads again what failed. */
    fun onRefreshAfterReconnect() {}

    /** Shows [viewState]'s error: the bank's refusal in [errorSection], else the network error dialog. */
    fun handleError(viewState: ManagedViewState.Error, errorSection: Section, fragmentManager: FragmentManager) {
        if (!viewState.isApplicationError) showErrorState(viewState, errorSection, fragmentManager)
    }

    /** The same as [showErrorState], for fragments that name it so. */
    fun showError(viewState: ManagedViewState.Error, section: Section?, fragmentManager: FragmentManager?) =
        showErrorState(viewState, section, fragmentManager)

    /** Shows the network error dialog for [viewState]; its retry calls [retryLoad]. */
    fun showErrorState(viewState: ManagedViewState.Error, section: Section?, fragmentManager: FragmentManager?) {
        setProgressVisible(false)
        fragmentManager?.let { showNetworkErrorDialog(it) }
    }

    fun clearErrorState() {}

    fun retryLoad() = onActionClick()

    /** The retry of the network error dialog, for fragments that name it so. */
    fun onActionClick() = refreshData()

    /** Loads the content again, for fragments that name their retry so. */
    fun refreshData() = retry()

    /** The same, for fragments that name it so: repeats what failed. */
    fun retry() = reload()

    /** Loads the screen's content again. */
    fun reload() = refresh()

    /** The same, for fragments that name it so. */
    fun refresh() = onReload()

    /** The same, for fragments that name it so. */
    fun onReload() = refreshHoldings()

    /** Loads the pension holdings again, for the pension pages. */
    fun refreshHoldings() = onSearchRequested()

    /** The same, for the savings settings that name it so. */
    fun onSearchRequested() {}

    /** A page hosted in another screen tells its host that it shows ([visible]) or no longer does. */
    fun notifyParentVisibility(visible: Boolean) {}

    /** Leaves the screen for the start of its flow (the overview it was opened from). */
    fun navigateToOverview() {}

    /** Closes the screen. */
    fun closeScreen() {}

    /** The same as [closeScreen], for fragments that name it so. */
    fun finish() = closeScreen()

    override fun onRetry() = retryLoad()

    /** The form's fields that show the bank's field errors, by the field's name at the bank. */
    fun getErrorFieldAdapters(): Map<String, TextInputLayoutOakErrorViewAdapter> = emptyMap()

    /** Shows each of [fieldErrors] under its field, and clears the fields that have none. */
    fun bindLocalState(fieldErrors: List<RemoteFieldError>) {
        getErrorFieldAdapters().forEach { (field, adapter) ->
            adapter.setErrorText(fieldErrors.firstOrNull { it.field == field }?.message)
        }
    }

    companion object {
        /** Pulling [swipeRefresh] down calls [onRefresh]; the spinner stops at once, as the screen shows its own loading. */
        fun setupSwipeRefresh(swipeRefresh: SwipeRefreshLayout, onRefresh: () -> Unit) {
            swipeRefresh.isEnabled = true
            swipeRefresh.setOnRefreshListener {
                swipeRefresh.isRefreshing = false
                onRefresh()
            }
        }

        /** The same as [setupSwipeRefresh], for fragments that name it so. */
        fun bindSwipeRefresh(swipeRefresh: SwipeRefreshLayout, onRefresh: () -> Unit) = setupSwipeRefresh(swipeRefresh, onRefresh)
    }
}

/** The same as [ManagedFragment.setUpManagedFragment], for fragments that name it so. */
fun ManagedFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>?,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)
