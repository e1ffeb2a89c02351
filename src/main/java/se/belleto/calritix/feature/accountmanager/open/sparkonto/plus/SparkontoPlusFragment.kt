/*
 * Runs step one of opening a savings account: the user enters an account name and continues. User
 * input goes to SparkontoPlusViewModel, which is shared across the navigation graph. The fragment
 * collects two flows from it. State drives the empty-name error. Side effects lead to a KYC
 * activity, the verify screen, back navigation, or accessibility focus. The KYC activity's result
 * code is passed back through onKycResult, which in turn emits further side effects.
 */
package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.core.widget.doAfterTextChanged
import androidx.viewbinding.ViewBindings

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach


import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.createOpenAccountIntent
import se.belleto.calritix.feature.accountmanager.databinding.FragmentSparkontoPlusBinding
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.viewmodel.SparkontoAccountStepOneSideEffect
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.viewmodel.SparkontoPlusViewModel
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setupFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakPageTitleSteps
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.clearError

class SparkontoPlusFragment : Fragment(R.layout.fragment_sparkonto_plus) {

    /**
     * The binding is set at the end of view setup and cleared in onDestroyView, so it is null
     * whenever no view exists.
     */
    var binding: FragmentSparkontoPlusBinding? = null
    val navArgs: SparkontoPlusFragmentArgs by navArgs()
    /**
     * Scoped to the nav_graph_open_sparkonto_plus graph, so later screens in that graph share this
     * view model instance.
     */
    val viewModel: SparkontoPlusViewModel by navGraphViewModels(R.id.nav_graph_open_sparkonto_plus)
    /**
     * Falls back to the string resource when the nav args carry no product name, and is resolved
     * on first access only.
     */
    val productName: String by lazy {
        navArgs.openAccountNavArgs.productName ?: getString(R.string.ptr_sparkonto_plus_product_name)
    }
    /**
     * Registered as a property initializer, so registration happens during fragment construction,
     * as the Activity Result API requires.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.onKycResult(it.resultCode) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the first required view that is missing from the layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each required child is looked up by ID. The first one missing throws with its resource
        // name, and the loading indicator and toolbar frame are only checked for presence.
        val accountNameLayout = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.account_name_layout)
            ?: throw missingView(R.id.account_name_layout)
        val accountNameView = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.account_name_text)
            ?: throw missingView(R.id.account_name_text)
        val accountActionButton = ViewBindings.findChildViewById<OakButton>(view, R.id.continue_button)
            ?: throw missingView(R.id.continue_button)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.loadingIndicator)
            ?: throw missingView(R.id.loadingIndicator)
        val stepTitle = ViewBindings.findChildViewById<OakPageTitleSteps>(view, R.id.stepTitle)
            ?: throw missingView(R.id.stepTitle)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw missingView(R.id.toolbar)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.toolbar_frame)
            ?: throw missingView(R.id.toolbar_frame)

        val viewBinding = FragmentSparkontoPlusBinding(
            view as ConstraintLayout,
            accountNameLayout,
            accountNameView,
            accountActionButton,
            stepTitle,
            toolbar
        )

        toolbar.setupToolbar(OakText(R.string.ptr_open_account)) { findNavController().navigateUp() }

        // The current field text is read at click time rather than taken from the last change
        // callback.
        accountActionButton.setOnClickListener { viewModel.onContinueClicked(accountNameView.text.toString()) }

        accountNameView.doAfterTextChanged { viewModel.onAccountNameChanged(it.toString()) }

        val stepOneStateFlow = viewModel.state
        val lifecycle = viewLifecycleOwner.lifecycle
        val stateFlowWithLifecycle =
            stepOneStateFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
        // Collection runs only while the view lifecycle is at least STARTED, and stops when the
        // view is destroyed.
        stateFlowWithLifecycle.onEach { state ->
            if (state.showAccountNameEmptyError) {
                viewBinding.accountNameLayout.error = getString(R.string.ptr_account_name_empty_error)
            } else {
                viewBinding.accountNameLayout.clearError()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        setupFullAccessibilityDelegate(accountNameLayout, FormatterConfigs())

        // The binding is assigned only after listeners and collectors are in place, which is
        // before the header and side effects below use it.
        binding = viewBinding
        // Registered with the view lifecycle owner, so the callback is removed when the
        // view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })

        binding?.let {
            val headerStep1Text = getString(R.string.ptr_sparkonto_header_step_1)
            // String.format uses the default locale to substitute productName into the step-1
            // header's format specifier.
            val formattedHeader = String.format(headerStep1Text, productName)
            it.stepTitle.setText(text = formattedHeader)
        }

        val sideEffectFlow = viewModel.sideEffects
        val sideEffectFlowWithLifecycle =
            sideEffectFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
        // Side effects are collected under the same STARTED restriction, so effects emitted while
        // stopped wait in the flow until collection resumes, if the flow buffers them.
        sideEffectFlowWithLifecycle.onEach { handleSideEffect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    fun handleSideEffect(sideEffect: SparkontoAccountStepOneSideEffect) {
        when (sideEffect) {
            SparkontoAccountStepOneSideEffect.NavigateToKycPage -> {
                trackEvent(0)
                // If the fragment has no context, intent is null, and that null is what gets
                // launched.
                val intent = context?.let { localContext ->
                    val accountTxt = getString(R.string.generic_account)
                    val locale = Locale.getDefault()
                    // The generic account word is lowercased with the default locale before being
                    // passed into the intent. The step-2 and step-3 values are passed as integer
                    // resource IDs.
                    val lowercaseAccountTxt = accountTxt.lowercase(locale)
                    localContext.createOpenAccountIntent(
                        R.integer.ptr_account_manager_step_2,
                        R.integer.ptr_account_manager_step_3,
                        lowercaseAccountTxt
                    )
                }
                activityLauncher.launch(intent)
            }

            SparkontoAccountStepOneSideEffect.NavigateToVerifyPage -> {
                // The verify screen receives the incoming nav args with the resolved product name
                // copied in, plus the name currently in the text field.
                val args = OpenAccountNavArgs.withAccountName(
                    navArgs.openAccountNavArgs.copy(productName = productName),
                    binding?.accountNameText?.text.toString()
                )
                navigateTo(SparkontoPlusFragmentDirections.ToSparkontoVerifyFragment(args))
            }
            SparkontoAccountStepOneSideEffect.NavigateToOverviewPage -> {
                // Going back from step one returns to whatever destination opened this flow.
                findNavController().navigateUp()
            }

            SparkontoAccountStepOneSideEffect.AccessibilityFocusOnChangeName -> {
                binding?.let {
                    // Focus goes to the layout's edit text, if any, so accessibility users land on
                    // the name field to change it.
                    it.accountNameLayout.editText?.requestAccessibilityFocus()
                }
            }
        }
    }



}
