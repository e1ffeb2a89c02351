/*
 * Runs the screen for editing a Swish agreement, with all data and API calls in
 * EditSwishAgreementViewModel. Buttons, radio buttons and LiveData observers are handled by shared
 * listener and observer classes. Each of these gets this fragment and an integer code. Fragment
 * results from an account picker and a delete dialog are passed to the view model, as is an OK
 * activity result. As a NetworkErrorDialogHost, the fragment uses viewModel.operation to choose
 * what to retry, or whether to leave the screen after an error.
 */
package se.belleto.calritix.feature.swish.management

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndAction
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.swish.databinding.FragmentEditSwishAgreementBinding
import se.belleto.calritix.feature.swish.management.viewmodel.EditSwishAgreementViewModel
import se.belleto.calritix.feature.swish.management.viewmodel.SwishAgreementAPIOperation
import se.belleto.calritix.ui.utils.OakText

class EditSwishAgreementFragment : Fragment(R.layout.fragment_edit_swish_agreement), NetworkErrorDialogHost {

    //region Properties
    private var binding: FragmentEditSwishAgreementBinding? = null

    /**
     * The view model is scoped to this fragment and built by EditSwishViewModelFactory, which
     * receives the fragment.
     */
    private val viewModel by viewModels<EditSwishAgreementViewModel> { EditSwishViewModelFactory(this) }

    /**
     * The launcher is created during construction, because an activity-result launcher must be
     * registered before the fragment is started. Only RESULT_OK reaches the view model, and a
     * cancelled result is dropped.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            getViewModel().updateAgreement(result.data)
        }
    }
    //endregion


    //region Lifecycle methods
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no view references after the view is destroyed; this is why
        // the calls below use ?. access.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentEditSwishAgreementBinding.bind(view)

        binding?.toolbar?.setToolbarTitleAndAction(
            toolbarTitle = OakText(R.string.swish_edit_agreement_title),
            onActionButtonClicked = EditSwishClickListener(this, 2)
        )

        binding?.apply {
            // The button and radio listeners share their classes and differ only by the integer
            // code passed here.
            removeButton.setOnClickListener(EditSwishClickListener(this@EditSwishAgreementFragment, 1))
            saveButton.setOnClickListener(EditSwishClickListener(this@EditSwishAgreementFragment, 3))
            sendAndReceiveRadioButton.setOnCheckedChangeListener(AgreementTypeCheckedListener(this@EditSwishAgreementFragment, 0))
            receiveOnlyRadioButton.setOnCheckedChangeListener(AgreementTypeCheckedListener(this@EditSwishAgreementFragment, 1))
        }

        // The observers use viewLifecycleOwner, so they are removed with the view and are not
        // stacked up when the view is recreated.
        getViewModel().agreementState.observe(viewLifecycleOwner, EditSwishObserver(this, 4))

        getViewModel().accountList.observe(viewLifecycleOwner, EditSwishObserver(this, 5))

        // The selected account is passed on only if the bundle has EXTRA_SELECTED_ACCOUNT and that
        // entry reads back as an Account; otherwise the result is ignored.
        setFragmentResultListener("extraSelectedAccount") { _: String, bundle: Bundle ->
            bundle.takeIf { it.containsKey(EXTRA_SELECTED_ACCOUNT) }?.getParcelableCompat<Account>(EXTRA_SELECTED_ACCOUNT)?.also {
                getViewModel().updateSelectedAccount(account = it)
            }
        }

        // The agreement is deleted only when the dialog's confirm flag is true; a missing key
        // reads as false, so nothing is deleted.
        setFragmentResultListener("deleteSwishAgreementDialogId") { _, bundle ->
            if (bundle.getBoolean(AccountBankDialog.EXTRA_CONFIRM_PRESSED_KEY)) {
                getViewModel().deleteAgreement()
            }
        }

        getViewModel().errorMessage.observe(viewLifecycleOwner, EditSwishObserver(this, 2))

        //region Track Navigation changes
        getViewModel().navigation.observe(viewLifecycleOwner, EditSwishObserver(this, 0))
        //endregion

    }

    /**
     * Retries the call that matches the operation the view model last recorded. NONE also loads
     * the details again, and CONFIRM_UPDATE retries nothing.
     */
    override fun onNetworkErrorRetry() {
        getViewModel().also { viewModel ->
            when (viewModel.operation) {
                SwishAgreementAPIOperation.GET_AGREEMENT_DETAILS -> {
                    viewModel.fetchAgreementDetails()
                }

                SwishAgreementAPIOperation.UPDATE_AGREEMENT -> {
                    // This is the no-argument updateAgreement, unlike the activity-result path,
                    // which passes the result data.
                    viewModel.updateAgreement()
                }

                SwishAgreementAPIOperation.CONFIRM_UPDATE -> {
                    // Nothing is retried for this operation
                }

                SwishAgreementAPIOperation.DELETE_AGREEMENT -> {
                    viewModel.deleteAgreement()
                }

                SwishAgreementAPIOperation.NONE -> {
                    viewModel.fetchAgreementDetails()
                }
            }
        }
    }

    /**
     * Only a failed GET_AGREEMENT_DETAILS leaves the screen on dismiss; after any other failed
     * operation the user stays on the form.
     */
    override fun onNetworkErrorDismiss() {
        getViewModel().also { viewModel ->
            if (viewModel.operation == SwishAgreementAPIOperation.GET_AGREEMENT_DETAILS) {
                val navController = findNavController()
                navController.navigateUp()
            }
        }
    }
    //endregion

    //region Internal
    private fun getViewModel(): EditSwishAgreementViewModel {
        // The first call creates the view model through the lazy viewModels delegate; later calls
        // return the same instance.
        return viewModel
    }
    //endregion
}
