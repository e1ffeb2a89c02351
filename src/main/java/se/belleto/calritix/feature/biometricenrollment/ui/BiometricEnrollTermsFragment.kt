/*
 * Hosts the terms-and-conditions step of biometric enrollment. The view model owns the state and
 * effects, and this fragment forwards user taps as BiometricEnrollTermsAction values. Two
 * collectors, started in onViewCreated, render the state and carry out the effects, and they read
 * the public viewModel, binding, termsSection and signingResultLauncher members directly. The
 * conditions are requested only after collection has started, and the binding is dropped when the
 * view is destroyed.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.setupToolbarWithAction
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.biometricenrollment.databinding.FragmentBiometricEnrollTermsBinding
import se.belleto.calritix.feature.biometricenrollment.util.openPdf
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsAction
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class BiometricEnrollTermsFragment :
    Fragment(R.layout.fragment_biometric_enroll_terms),
    NetworkErrorDialogHost {

    /**
     * The factory builds the view model with a SavedStateHandle, which the state collector uses to
     * clear saved activation and terms data.
     */
    val viewModel by viewModels<BiometricEnrollViewModel> {
        viewModelFactory {
            initializer { BiometricEnrollViewModel(createSavedStateHandle()) }
        }
    }
    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. The result code and data are ignored, and any
     * return from signing is reported as SigningDone.
     */
    val signingResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.handleAction(BiometricEnrollTermsAction.SigningDone)
    }

    var binding: FragmentBiometricEnrollTermsBinding? = null

    /**
     * The first callback opens the terms document, and the second forwards chip link taps to the
     * view model.
     */
    val termsSection = BiometricEnrollTermsSection(
        ::onBiometricEnrollTermsClicked
    ) {
        viewModel.onChipLinkClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentBiometricEnrollTermsBinding.bind(view)
        this.binding = binding

        binding.toolbar.setupToolbarWithAction(
            OakText(R.string.enrollment_biometric_id_terms_condition_toolbar_title)
        ) {
            viewModel.handleAction(BiometricEnrollTermsAction.NavigateToBack)
        }

        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(termsSection)

        binding.contentRecyclerView.adapter = adapter
        val itemDecorationBuilder = OakItemDecoration.Builder(binding.contentRecyclerView.context)
        itemDecorationBuilder.decoration.showFirstDivider = true
        itemDecorationBuilder.addItemLayout(R.layout.oak_copy_text_layout)
        itemDecorationBuilder.addItemLayout(R.layout.oak_button_item_layout)
        binding.contentRecyclerView.addItemDecoration(itemDecorationBuilder.decoration)

        binding.approveButton.approveButton.setButtonClickAction {
            viewModel.handleAction(BiometricEnrollTermsAction.Approve)
        }

        // Only a session whose authentication method code is BANKID_MOBILE gets the logo icon on
        // the approve button. A null method leaves the button without an icon.
        if (sessionStore.session().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE) {
            binding.approveButton.approveButton.setIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_bankid_logo)
            )
        }

        binding.cancelButton.setButtonClickAction {
            viewModel.handleAction(BiometricEnrollTermsAction.NavigateToBack)
        }

        observeBiometricEnrollTerms()

        viewModel.handleAction(BiometricEnrollTermsAction.FetchConditionsApi)
    }

    /**
     * Does nothing when the view model gives no document URL or the view is gone. Otherwise the
     * spinner is shown first, and then the document is opened with that same indicator.
     */
    private fun onBiometricEnrollTermsClicked() {
        val pdfUrl = viewModel.onBiometricEnrollTermsClicked() ?: return
        val loadingIndicator = binding?.loadingIndicator ?: return
        invokeLoadingIndicator()
        openPdf(pdfUrl, loadingIndicator)
    }

    private fun invokeLoadingIndicator() {
        binding?.loadingIndicator?.isVisible = true
    }

    private fun observeBiometricEnrollTerms() {
        // Collection is tied to the view lifecycle scope, so it stops when the view is destroyed.
        // State runs in a child coroutine so that the effect collection below is not blocked
        // behind it.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectBiometricEnrollState(binding) }
            collectBiometricEnrollEffect()
        }
    }

    suspend fun collectBiometricEnrollState(
        binding: FragmentBiometricEnrollTermsBinding?
    ) {
        viewModel.state.collect(BiometricEnrollStateCollector(binding, this))
    }

    private suspend fun collectBiometricEnrollEffect() {
        viewModel.effect.collect(BiometricEnrollTermsEffectCollector(this))
    }

    override fun onErrorDismissed() {
        viewModel.handleAction(BiometricEnrollTermsAction.ResetError)
    }

    /**
     * Back from the network error dialog first navigates back and then clears the error, in that
     * order.
     */
    override fun onBackClicked() {
        viewModel.handleAction(BiometricEnrollTermsAction.NavigateToBack)
        viewModel.handleAction(BiometricEnrollTermsAction.ResetError)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
