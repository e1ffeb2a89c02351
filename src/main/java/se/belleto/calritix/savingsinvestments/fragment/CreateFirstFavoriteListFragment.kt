/*
 * Non-cancelable dialog that asks for a name and creates the user's first favorite list through
 * the view model. The name input is obtained from CreateFirstFavoriteListCallback once and reused
 * both as an adapter item and in getInputFields. The view model's viewState drives the loading
 * section, the buttons and a redraw of the input item. When created emits true, a fragment result
 * is posted and the callback is invoked a second time with 2.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.groupie.FavoritesButtonSection
import se.belleto.calritix.savingsinvestments.groupie.LoadingSection
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.savingsinvestments.viewmodel.CreateFirstFavoriteListViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class CreateFirstFavoriteListFragment : DialogFragment(), ManagedFragment {
    val viewModel by viewModels<CreateFirstFavoriteListViewModel> { viewModelFactory }

    /**
     * Lazy, so the adapter and getInputFields share one instance. The cast throws if the
     * callback's result is not a SniTextInputItem.
     */
    private val nameInputItem by lazy {
        CreateFirstFavoriteListCallback(this, 1).invoke() as SniTextInputItem
    }

    /**
     * Left empty; loading feedback comes from LoadingSection and FavoritesButtonSection, which
     * observe viewState themselves.
     */
    override fun onLoadingStateChanged(isLoading: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.OakAlertDialogTheme)
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // secondary button or the creation path.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewBinding.bind(view)
        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(OakHeaderItem(OakText(R.string.favorites_create_a_new_list)))
        adapter.add(OakCopyTextItem(OakText(R.string.favorites_first_favorite_list_copy)))
        adapter.add(nameInputItem)
        adapter.add(LoadingSection(viewModel.viewState))

        adapter.add(
            FavoritesButtonSection(
                loadingLiveData = viewModel.viewState,
                onPrimaryClickListener = { viewModel.createFavoriteList() },
                onSecondaryClickListener = { dismiss() }
            )
        )

        observeModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Rebinds the input item on every view-state change so it reflects the current state.
        viewModel.viewState.observe(viewLifecycleOwner) {
            nameInputItem.notifyChanged()
        }

        // Made at the bank: the opener puts its instrument on the new list, and the screen closes.
        viewModel.created.observe(viewLifecycleOwner) { created ->
            if (created) {
                // The bundle is empty; listeners only need the request key as the signal that a
                // list was created.
                parentFragmentManager.setFragmentResult(REQUEST_FIRST_LIST_CREATED, Bundle())
                CreateFirstFavoriteListCallback(this, 2).invoke()
            }
        }
    }

    /**
     * A pending action is rerun only when nothing is loading. It is cleared before running, so a
     * repeated retry does not run the same action twice, and the action may set a new
     * pendingAction.
     */
    override fun onRetry() {
        val model = viewModel
        if (!model.isViewStateLoading()) {
            val action = model.pendingAction
            if (action != null) {
                model.pendingAction = null
                action.run()
            }
        }
    }

    /**
     * The "name" key maps to the same lazily created input item that is shown in the list.
     */
    override fun getInputFields(): Map<String, SniTextInputItem> {
        return mapOf("name" to nameInputItem)
    }

    companion object {
        /** The result the fund's and the security's pages listen for. */
        const val REQUEST_FIRST_LIST_CREATED = "requestFirstFavoriteListCreated"
    }
}
