/*
 * Shows the confirmation step of a customer form as a toolbar screen with a list. On creation it
 * reads the form info from the navigation arguments and takes the first question of the first
 * section of the feedback form held by the activity-scoped view model. On view creation it builds
 * the adapter from that shared view model's questions and selected index, then wires up the
 * managed-fragment machinery. It then observes this screen's own view model: a ready confirm or
 * cancel status launches its pending intent and leaves the screen, and an error status with a
 * message shows a snackbar. The binding exists only between view creation and view destruction.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.drawAlertsAndNotifications
import se.belleto.calritix.core.ui.extensions.handleWindowInsets
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.salesandservices.adapter.CustomerFormConfirmAdapter
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.model.getFeedbackForm
import se.belleto.calritix.feature.salesandservices.viewmodel.CustomerFormConfirmViewModel
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class CustomerFormConfirmFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Assigned only after the view setup in onViewCreated and cleared in onDestroyView, so the
     * safe calls in setLoading do nothing outside the view's lifetime.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    val navArgs: CustomerFormConfirmFragmentArgs by navArgs()
    val customerFormViewModel: CustomerFormConfirmViewModel by viewModels()
    /**
     * Activity-scoped, so the form response, title, questions and selected index come from the
     * same instance that other screens of the activity use.
     */
    val salesAndServicesViewModel: SalesAndServicesViewModel by activityViewModels {
        defaultViewModelProviderFactory
    }

    var formInfo: FormInfo? = null
    var question: Question? = null

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, which the Activity Result API requires. The result callback is empty, so
     * nothing here reacts to what the launched activity returns.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        formInfo = navArgs.customerFormConfirmFragmentArgs
        val dynamicForm = salesAndServicesViewModel.dynamicFormResponse.value
        val feedbackForm = dynamicForm?.getFeedbackForm()
        if (feedbackForm != null) {
            // Only the first question of the first section is kept. A null section or question
            // list leaves question null.
            val mainQuestions = feedbackForm.sections?.get(0)?.questions?.get(0)
            question = mainQuestions
        }

        // A confirmation dialog restored by the fragment manager gets its confirm action again
        val dialog =
            parentFragmentManager.findFragmentByTag(
                "OAK_CONFIRMATION_DIALOG",
            ) as? OakConfirmationDialog
        // A dialog recreated by the fragment manager has no listener. The confirm action
        // reattached here only dismisses it.
        if (dialog != null) {
            dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                dialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // The title is read once from the LiveData's current value, so a later change to formTitle
        // does not update the toolbar.
        viewBinding.toolbar.setUpToolbar(OakText(salesAndServicesViewModel.formTitle.value)) {
            findNavController().popBackStack()
        }

        val adapter =
            CustomerFormConfirmAdapter(
                questions = salesAndServicesViewModel.questions,
                seletedQuestionIndex = salesAndServicesViewModel.selectedQuestionIndex.value ?: 0,
                onChoiceSelected = { question -> },
                onAnswerWriteInText = { question, text -> },
                onConfirm = CustomerFormConfirmFunction(this, 1),
            )
        viewBinding.recyclerView.adapter = adapter
        setUpManagedFragment(
            viewLifecycleOwner,
            adapter,
            customerFormViewModel,
            parentFragmentManager,
        )

        binding = viewBinding

        viewBinding.toolbar.drawAlertsAndNotifications()

        binding?.recyclerView?.handleWindowInsets()

        // A new handler instance is built for every emission, with 0 for view state and 1 for
        // response data.
        customerFormViewModel.viewState.observe(viewLifecycleOwner) { CustomerFormConfirmHandler(this, 0)(it) }
        customerFormViewModel.responseData.observe(viewLifecycleOwner) { CustomerFormConfirmHandler(this, 1)(it) }

        customerFormViewModel.confirmStatus.observe(viewLifecycleOwner) { confirmStatus ->
            when (confirmStatus) {
                is ConfirmStatus.ConfirmReady -> {
                    // The pending intent is launched before navigating up, while the fragment
                    // still owns the launcher.
                    activityResultLauncher.launch(confirmStatus.pendingIntent)
                    findNavController().navigateUp()
                }
                is ConfirmStatus.ConfirmError -> {
                    // An error without a message is ignored, so no snackbar appears.
                    confirmStatus.message?.let { message ->
                        snackbarErrorActionIcon(
                            false,
                            message,
                            details = confirmStatus.details,
                            findNavController(),
                            errorIcon = R.drawable.ic_person_ill_error,
                        ).show()
                    }
                }
                else -> Unit
            }
        }

        // Mirrors the confirm-status handling for the cancel flow, with its own ready and error
        // cases.
        customerFormViewModel.cancelConfirmStatus.observe(viewLifecycleOwner) { confirmCancelStatus ->
            when (confirmCancelStatus) {
                is CancelConfirmStatus.ConfirmCancelReady -> {
                    activityResultLauncher.launch(confirmCancelStatus.pendingIntent)
                    findNavController().navigateUp()
                }
                is CancelConfirmStatus.CancelConfirmError -> {
                    confirmCancelStatus.message?.let { message ->
                        snackbarErrorActionIcon(
                            false,
                            message,
                            details = confirmCancelStatus.details,
                            findNavController(),
                            errorIcon = R.drawable.ic_person_ill_error,
                        ).show()
                    }
                }
                else -> Unit
            }
        }
    }
}
