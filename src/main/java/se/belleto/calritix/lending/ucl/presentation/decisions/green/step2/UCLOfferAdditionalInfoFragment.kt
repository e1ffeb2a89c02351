/*
 * Shows an offer's additional-information step as list sections in a scroll view, built by an
 * adapter from the offer in the navigation arguments. The view model, made once from that same
 * offer, publishes state, navigation directions and signing links. onViewCreated starts one
 * view-scoped coroutine for each of these streams. State goes through
 * UCLOfferAdditionalInfoStateListener, which rebuilds the adapter's sections. An edited credit to
 * redeem arrives as a fragment result, the signing activity reports back through its launcher, and
 * both are forwarded to the view model.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.core.os.BundleCompat
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails.UCLOfferRedemptionDetailsViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.connectScrollView
import se.belleto.calritix.ui.utils.OakText

internal class UCLOfferAdditionalInfoFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar),
    ManagedFragment,
    FieldErrorFocusHandler {

    private val navArgs by navArgs<UCLOfferAdditionalInfoFragmentArgs>()

    /**
     * Kept as a Lazy so the state listener can read adapterLazy.value and get the same cached
     * adapter that the fragment attaches. It is built on first access from navArgs.offer, so the
     * fragment's arguments must be in place by then.
     */
    internal val adapterLazy: Lazy<UCLOfferAdditionalInfoAdapter> =
        lazy { UCLOfferAdditionalInfoAdapter(navArgs.offer) }
    /**
     * The factory runs only when the ViewModelStore holds no instance yet, so the view model is
     * built from navArgs.offer once and then reused when the view is recreated.
     */
    private val viewModelLazy: UCLOfferAdditionalInfoViewModel by viewModels(
        factoryProducer = {
            viewModelFactory { initializer { UCLOfferAdditionalInfoViewModel(navArgs.offer) } }
        }
    )

    /** The loan's agreement signed in the e-signing (step 3 of the offer); once signed the flow goes on. */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) getViewModel().onSigned()
    }

    /**
     * It is non-null only between onViewCreated and onDestroyView. setLoading and the state
     * listener reach it with safe calls, so calls made outside that window do nothing.
     */
    internal var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * Shows either the loading indicator or the scroll view, never both. Before the view exists or
     * after it is destroyed, the call has no effect.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.scrollView?.isVisible = isLoading.not()
    }

    fun getViewModel(): UCLOfferAdditionalInfoViewModel =
        viewModelLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)
        this.binding = binding

        // The state listener replaces this title with the product display name once a state with a
        // non-empty offer arrives.
        binding.toolbar.setupToolbar(
            title = OakText(),
            onNavigationClick = { findNavController().navigateUp() }
        )

        // Reading the value here creates the adapter before any state is collected, and the state
        // listener later reuses this same instance.
        val adapter = adapterLazy.value

        // The payment details of a credit to redeem, saved.
        setFragmentResultListener(UCLOfferRedemptionDetailsViewModel.RESULT_KEY) { key, result ->
            BundleCompat.getParcelable(result, key, UCLCreditToRedeem::class.java)?.let { getViewModel().onRedemptionDetailsSaved(it) }
        }

        adapter.attach(
            container = binding.linearLayoutContent,
            vertical = false
        )

        // All three collectors run in the view lifecycle's scope, so they are cancelled with the
        // view and started again on the next onViewCreated. Each signing link that is emitted
        // launches the signing activity once.
        with(viewLifecycleOwner) {
            lifecycleScope.launch { observeState() }
            lifecycleScope.launch { observeNavigation() }
            lifecycleScope.launch {
                getViewModel().signing.collect { link ->
                    signingLauncher.launch(ESigningNavigation.createIntent(requireContext(), link, 3, 4))
                }
            }
        }

        connectScrollView(
            fragment = this,
            lifecycleOwner = viewLifecycleOwner,
            adapter = adapter,
            viewModel = getViewModel(),
            fragmentManager = parentFragmentManager
        )

        applyEdgeToEdge(binding.scrollView, binding.toolbar, null)
    }

    /**
     * One listener is made per collection, and each state is handed to it in emission order.
     * Because emit suspends the collector, the next state waits until the previous one has been
     * applied.
     */
    private suspend fun observeState() {
        val stateListener = UCLOfferAdditionalInfoStateListener(this)
        getViewModel().state.collect { state -> stateListener.emit(state) }
    }

    private suspend fun observeNavigation() {
        // Each directions object is navigated with the fragment's NavController as soon as it
        // arrives.
        getViewModel().navigation.collect { directions -> findNavController().navigate(directions) }
    }

    /**
     * Clearing binding first means later setLoading or state callbacks skip the destroyed views.
     */
    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

}
