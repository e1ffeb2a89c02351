/*
 * Shows a dialog that creates a favorites list, or renames one when the nav args carry a list id.
 * onViewCreated builds the item list once. After that, each view model state only refreshes the
 * error, progress and button sections and the name field's error text. Typing, the checkbox and
 * both buttons send intents to the view model. Its effects either dismiss the dialog, or first
 * post the resulting selection as a fragment result under a create or rename key and then dismiss.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListEffect
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListError
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListIntent
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.ErrorSection
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal class CreateOrEditFavoriteListDialogFragment : DialogFragment(), NetworkErrorDialogHost {

    /**
     * The factory lambda refers to navArgs, which is declared below. This works because both are
     * lazy delegates, so the args are read only when the view model is first used.
     */
    private val viewModel by viewModels<CreateOrEditFavoriteListViewModel>(
        factoryProducer = { CreateOrEditFavoriteListViewModel.Factory(navArgs) }
    )
    private val navArgs by navArgs<CreateOrEditFavoriteListDialogFragmentArgs>()

    private val errorSection = ErrorSection()
    private val progressSection = Section()
    private val buttonsSection = Section()

    /**
     * A non-null listId means an existing list is being renamed. Without it a new list is created.
     */
    private val isRenaming by lazy {
        navArgs.listId != null
    }

    private val nameInput by lazy {
        SniTextInputItem(
            navArgs.listName.orEmpty().ifEmpty {
                if (isRenaming) "" else getString(R.string.favorites_default_list_name)
            },
            R.string.label_name,
            onTextChanged = { viewModel.change(CreateOrEditFavoriteListIntent.NameUpdated(it)) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.OakAlertDialogTheme)
        // Back presses and outside taps do not close the dialog. It closes only through the
        // dismiss calls in collectEffect.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout only supplies the recycler view. All visible content is added below as
        // adapter items.
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewBinding.bind(view)
        // Item order is header, error, name field, optional default checkbox, progress, buttons.
        // The sections start empty and are filled from state, so their positions never shift.
        val adapter = GroupAdapter<GroupieViewHolder>()

        adapter.add(
            OakHeaderItem(
                OakText(
                    if (isRenaming) R.string.favorites_rename else R.string.favorites_create_a_new_list
                )
            )
        )

        adapter.add(errorSection)
        adapter.add(nameInput)

        if (!isRenaming) {
            adapter.add(
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.RIGHT_CHECKBOX,
                        isSelected = viewModel.state.value.isDefaultList,
                        isEnabled = true,
                        checkedListener = { viewModel.change(CreateOrEditFavoriteListIntent.Default(it)) }
                    ),
                    firstLineConfig = TextConfig(
                        text = OakText(R.string.favorites_default_list),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    contentDescription = null
                )
            )
        }

        adapter.add(progressSection)
        adapter.add(buttonsSection)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // Collection runs in the view lifecycle scope, so it stops when the dialog's view is
        // destroyed. Each collect suspends, so state and effects each need their own child
        // coroutine to run side by side.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState() }
            launch { collectEffect() }
        }
    }

    /**
     * Runs for every emitted state and rebuilds the progress and button sections from that state
     * alone.
     */
    private suspend fun collectState() {
        viewModel.state.collect { state ->
            val error = state.error
            val isLoading = state.isLoading

            // Only a ListNameError writes text to the name field. The general error goes to the
            // error section instead.
            if (error is CreateOrEditFavoriteListError.ListNameError) {
                nameInput.setErrorText(error.error)
            }

            // Error section
            errorSection.setErrorMessage((error as? CreateOrEditFavoriteListError.GeneralError)?.message)

            // Progress section
            progressSection.update(
                buildList {
                    // While loading, the section holds one spinner between the input and the
                    // buttons. Otherwise it is empty.
                    if (isLoading) {
                        add(OakCircularProgressItem())
                    }
                }
            )

            // Confirm section
            buttonsSection.update(
                buildList {
                    add(
                        // The buttons are always enabled: the view model ignores a submit while
                        // one is loading.
                        OakButtonsItem(
                            combination = Combination.TEXT_PRIMARY,
                            primaryButton = ButtonConfig(
                                text = OakText(if (isRenaming) R.string.generic_save else R.string.generic_create),
                                onClick = { viewModel.change(CreateOrEditFavoriteListIntent.Submit) }
                            ),
                            secondaryButton = ButtonConfig(
                                text = OakText(R.string.generic_cancel),
                                onClick = { viewModel.change(CreateOrEditFavoriteListIntent.Cancel) }
                            ),
                            itemId = Objects.hash("buttonSection").toLong()
                        )
                    )
                }
            )

            // The network error dialog appears only when the state enables that stack and the
            // error is a NetworkError. Its retry action submits again.
            if (state.isNetworkErrorStackEnabled && error is CreateOrEditFavoriteListError.NetworkError) {
                showNetworkError(parentFragmentManager) {
                    viewModel.change(CreateOrEditFavoriteListIntent.Submit)
                }
            }
        }
    }

    /**
     * Each effect ends with dismiss(). Cancel dismisses directly, while create and rename first
     * post their selection.
     */
    private suspend fun collectEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is CreateOrEditFavoriteListEffect.OnCancel -> dismiss()
                is CreateOrEditFavoriteListEffect.ListCreated -> {
                    // The result is set before dismiss(), so the listener registered under this
                    // key receives the new list's selection.
                    setFragmentResult(
                        requestKey = REQUEST_KEY_CREATE_LIST,
                        result = Bundle().apply {
                            putFavoriteListsSelection(effect.selection)
                        }
                    )
                    dismiss()
                }

                is CreateOrEditFavoriteListEffect.ListUpdated -> {
                    // A rename posts under its own key, so the listener can tell it apart from a
                    // newly created list.
                    setFragmentResult(
                        requestKey = REQUEST_KEY_RENAME_LIST,
                        result = Bundle().apply {
                            putFavoriteListsSelection(effect.selection)
                        }
                    )
                    dismiss()
                }
            }
        }
    }

    /**
     * The two keys hold different strings, so a create result and a rename result never land on
     * the same listener.
     */
    companion object {
        /** The results the market list base listens for: a new list is shown, a renamed one again. */
        const val REQUEST_KEY_CREATE_LIST = "REQUEST_KEY_FAVORITE_LIST_CHANGED"
        const val REQUEST_KEY_RENAME_LIST = "requestKeyFavoriteListUpdated"
    }
}
