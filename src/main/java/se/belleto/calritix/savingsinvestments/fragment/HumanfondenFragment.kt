/*
 * Shows the Humanfonden form, where the user picks one organisation or ticks an option for all of
 * them, and submits the choice through HumanfondenViewModel. The fragment sends actions to the
 * view model. It reads state back to enable the confirm button and show errors, and reads one-off
 * effects to show a success dialog or a form error. Picking an organisation happens in
 * HumanfondenOrganisationsFragment, which is opened through HumanfondenFragmentDirections with the
 * current selection and the fetched list. Its choice returns as a fragment result. The external
 * link is dispatched only after a confirming AlertDialogFragment returns a positive click under
 * "dialogAlertKey".
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentRecyclerViewWithToolbarAndBottomButtonBinding
import se.belleto.calritix.savingsinvestments.groupie.ErrorSection
import se.belleto.calritix.savingsinvestments.groupie.HumanfondenSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenAction
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenEffect
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

public class HumanfondenFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_and_bottom_button) {

    private val navArgs: HumanfondenFragmentArgs by navArgs()

    /**
     * Added to the adapter before section, so the errors taken from state appear above the form
     * rows.
     */
    private val errorSection = ErrorSection()

    /**
     * Receives the three UI callbacks as function references. Here only the form-error effect
     * pushes new values into it, through updateSection.
     */
    private val section = HumanfondenSection(
        ::onSelectOrganisationClicked,
        ::onLinkClicked,
        ::onCheckAllOrganisationsChanged,
    )

    private val viewModel: HumanfondenViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentRecyclerViewWithToolbarAndBottomButtonBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.humanfonden_choose_organisation)) {
                findNavController().navigateUp()
            }

            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(errorSection)
                add(section)
            }

            recyclerView.adapter = groupAdapter
        }

        // Starts the organisation fetch, then seeds the form from the navigation argument instead
        // of waiting for the fetch result.
        viewModel.dispatch(HumanfondenAction.FetchOrganisations)
        val organisation = navArgs.organisation
        // Example: a null organisation, or one whose name is empty, gives checkAll = true. An
        // organisation named "A" gives false.
        val checkAll = navArgs.organisation?.name.isNullOrEmpty()
        // The lambda's result becomes the new state, so any earlier form state is replaced by
        // values built from the arguments.
        viewModel.updateState { viewModel.initialState(organisation, checkAll) }

        binding.confirmButton.setOnClickListener { viewModel.dispatch(HumanfondenAction.SubmitForm) }

        setupListeners(binding)

        // Only a positive click reaches the view model. Any other click type returns early and
        // does nothing.
        setFragmentResultListener("dialogAlertKey") { _, bundle ->
            if (AlertDialogFragment.getClickType(bundle) != AlertDialogFragment.ClickType.POSITIVE) return@setFragmentResultListener
            viewModel.dispatch(HumanfondenAction.ExternalLinkAction)
        }

        // This key pair matches the one HumanfondenOrganisationsFragment sets from its done
        // button. A null or non-HumanfondenResponse value, such as when nothing was picked there,
        // is ignored and leaves the current selection as it was.
        setFragmentResultListener("SelectedOrganisationResultKey") { _, bundle ->
            val organisation = when (val value = bundle.get("SelectedOrganisationBundleKey")) {
                is HumanfondenResponse -> value
                else -> return@setFragmentResultListener
            }

            viewModel.dispatch(HumanfondenAction.SelectOrganisation(organisation))
        }
    }

    private fun setupListeners(binding: FragmentRecyclerViewWithToolbarAndBottomButtonBinding) {
        // The two collectors run only while the view is at least STARTED. They are cancelled when
        // it stops and restarted when it starts again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect {
                        // Every emission re-evaluates canSubmit on the view model and shows the
                        // bank's errors, if any, above the form.
                        binding.confirmButton.isEnabled = viewModel.canSubmit()
                        errorSection.showGeneralErrors(it.error)
                    }
                }

                launch {
                    // A success effect shows a confirmation dialog. A form error refreshes the
                    // section, flagging a missing organisation whenever canSubmit is false.
                    viewModel.effects.collect { value ->
                        when (value) {
                            is HumanfondenEffect.UpdateOrganisationSuccess -> {
                                // Read from the state at the moment the effect arrives. A null
                                // name switches the dialog to the wording for all organisations.
                                val updatedOrganisationName =
                                    viewModel.state.value.formState?.organisation?.name

                                val oakConfirmationDialog = OakConfirmationDialog.newInstanceWithDefaults(
                                    title = OakText(R.string.generic_confirmation),
                                    subtitle = OakText(R.string.humanfonden_confirmation_subtitle),
                                    contentTitle = OakText(null),
                                    content = if (updatedOrganisationName != null) {
                                        OakText(
                                            getString(
                                                R.string.humanfonden_confirmation_content,
                                                updatedOrganisationName,
                                            ),
                                        )
                                    } else {
                                        OakText(R.string.humanfonden_confirmation_content_all)
                                    },
                                    buttonText = OakText(R.string.generic_done),
                                ).apply {
                                    // Leaves the done button as the only way out. Its listener
                                    // dismisses the dialog and then navigates back up.
                                    isCancelable = false
                                }

                                oakConfirmationDialog.apply {
                                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                                        oakConfirmationDialog.dismiss()
                                        findNavController().navigateUp()
                                    }
                                }
                                    .show(
                                        parentFragmentManager,
                                        "OAK_CONFIRMATION_DIALOG",
                                    )
                            }

                            is HumanfondenEffect.UpdateOrganisationFormError -> section.updateSection(
                                selectedOrganisationName = viewModel.state.value.formState?.organisation?.name,
                                supportAllOrganisations = viewModel.state.value.formState?.checkAll == true,
                                showOrganisationNotSelectedError = !viewModel.canSubmit(),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onSelectOrganisationClicked() {
        val state = viewModel.state.value
        // Passes the current selection so the picker can pre-check it, and the fetched list as an
        // array because the navigation argument is an array.
        findNavController().navigate(
            HumanfondenFragmentDirections.toHumanfondenOrganisationsFragment(
                state.formState?.organisation,
                state.organisations.toTypedArray(),
            ),
        )
    }

    private fun onCheckAllOrganisationsChanged(isChecked: Boolean) {
        viewModel.dispatch(HumanfondenAction.CheckAllOrganisations(isChecked))
    }

    // Asks for confirmation before leaving the app for the external link
    private fun onLinkClicked() {
        // The request key must match the listener registered in onViewCreated, or a positive click
        // never reaches the view model.
        AlertDialogFragment
            .newInstance(
                title = OakText(R.string.sni_generic_external_link_dialog_title),
                message = OakText(R.string.sni_generic_external_link_dialog_text),
                positiveButtonText = OakText(R.string.generic_continue),
                negativeButtonText = OakText(R.string.generic_cancel),
                requestKey = "dialogAlertKey",
            )
            .show(parentFragmentManager, "javaClass")
    }
}
