/*
 * Hosts the onboarding screen and forwards user input, signing results and dialog results to the
 * view model as actions. The section fields live as long as the fragment. binding lives only from
 * onViewCreated to onDestroyView, and the two collectors read both. Each onViewCreated binds the
 * layout, puts errorSection above bodySection in a new adapter, and starts collecting effects and
 * state for the view's lifetime. It also registers the result listeners for the two dialogs that
 * the effect collector shows.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupBackNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import android.app.Activity
import se.belleto.calritix.feature.paymenttransfer.accessibility.DPadEventListener
import se.belleto.calritix.feature.paymenttransfer.accessibility.ExternalKeyboardScrollHelper
import se.belleto.calritix.feature.paymenttransfer.common.ui.ErrorSection
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentYesToAllOnboardingBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OnBoardingAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.YesToAllEInvoicesOnboardingViewModel
import se.belleto.calritix.feature.paymenttransfer.util.ExternalNavigationListener
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityTraversalGroup
import se.belleto.calritix.lib.payment.utils.PdfFileDownloader
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class YesToAllEInvoicesOnboardingFragment :
    Fragment(R.layout.fragment_yes_to_all_onboarding),
    ExternalNavigationListener,
    PdfFileDownloader,
    NetworkErrorDialogHost,
    DPadEventListener {

    /**
     * Built lazily by a factory that receives the navArgs delegate, which is itself resolved only
     * on first use.
     */
    internal val viewModel: YesToAllEInvoicesOnboardingViewModel by viewModels {
        YesToAllEInvoicesOnboardingViewModel.Factory(navArgs)
    }
    private val navArgs by navArgs<YesToAllEInvoicesOnboardingFragmentArgs>()

    private val scrollHelper = ExternalKeyboardScrollHelper()

    /**
     * Created with the fragment, so they outlive view recreation. The state collector nests
     * acceptTermsSection and termsDocumentsSection inside bodySection.
     */
    internal val bodySection = OakSection()
    internal val errorSection = ErrorSection()
    internal val acceptTermsSection = OakSection()
    internal val termsDocumentsSection = OakSection()

    /**
     * Null outside the view's lifetime. Every collector and handler checks it before touching
     * views.
     */
    internal var binding: FragmentYesToAllOnboardingBinding? = null

    /**
     * Registered as a field initializer, as the activity-result API requires registration before
     * the fragment is started. Only RESULT_OK counts as success, and a cancel or any other code
     * reports false.
     */
    internal val signingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            viewModel.handleAction(OnBoardingAction.SigningFinished(activityResult.resultCode == Activity.RESULT_OK))
        }

    companion object {
        private const val TAG = "YesToAllEInvoicesOnboardingFragment"
        /**
         * The three public keys are shared with the effect collector, which raises the dialogs and
         * refresh result under them.
         */
        const val DIALOG_MOVE_YTA_SERVICE = "dialogMoveYtaService"
        const val DIALOG_EXTERNAL_APP_NAVIGATION = "dialogExternalAppNavigation"
        const val REFRESH_YTA_STATUS = "refreshYTAStatus"
    }

    fun showLoadingIndicator(visible: Boolean) {
        binding?.apply {
            loadingIndicator.isVisible = visible
        }
    }

    override fun onNetworkErrorDialogCancel() {
        viewModel.handleAction(OnBoardingAction.NetworkErrorCancel)
    }

    override fun onNetworkErrorDialogRetry() {
        viewModel.handleAction(OnBoardingAction.NetworkErrorRetry)
    }

    /**
     * Scrolls the list for the key, then expands the app bar at the top, collapses it at the
     * bottom and leaves it alone in between. Without a binding it returns Unit.
     */
    override fun onDPadKeyEvent(keyCode: Int) = binding?.run {
        val appbar = appBar
        val recyclerView = recyclerView
        scrollHelper.onScroll(recyclerView, keyCode)

        when (scrollHelper.getScrollEndState(recyclerView)) {
            ExternalKeyboardScrollHelper.ScrollEndState.TOP -> appbar.setExpanded(true)
            ExternalKeyboardScrollHelper.ScrollEndState.BOTTOM -> appbar.setExpanded(false)
            ExternalKeyboardScrollHelper.ScrollEndState.MIDDLE -> Unit
        }
    } ?: Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference makes the collectors' guarded view writes no-ops until the next
        // onViewCreated.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newBinding = FragmentYesToAllOnboardingBinding.bind(view)
        newBinding.appBar.toolbar.setupBackNavigation(OakText(R.string.ptr_einvoice_redesign_yta_onboarding_header)) { viewModel.handleAction(OnBoardingAction.NavigateBack) }

        val adapter = GroupAdapter<GroupieViewHolder>()
        // Adding errorSection first puts the error area at adapter position 0, which the state
        // collector scrolls to.
        adapter.add(errorSection)
        adapter.add(bodySection)

        newBinding.recyclerView.adapter = adapter

        // Assigned before the collectors start, so their first emission finds a binding.
        binding = newBinding

        ViewCompat.setAccessibilityHeading(newBinding.appBar, true)
        newBinding.appBar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        newBinding.appBar.isAccessibilityTraversalGroup()

        // Launched in the view lifecycle scope, the collection is cancelled with the view and
        // restarted with new collector instances on each onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onboardingEffect.collect(OnboardingEffectCollector(this@YesToAllEInvoicesOnboardingFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onboardingState.collect(OnBoardingStateCollector(this@YesToAllEInvoicesOnboardingFragment))
        }

        setFragmentResultListener(DIALOG_MOVE_YTA_SERVICE) { _, bundle ->
            DialogButtonHandler {
                viewModel.handleAction(OnBoardingAction.StartService)
            }.handleResult(bundle)
        }

        setFragmentResultListener(DIALOG_EXTERNAL_APP_NAVIGATION) { _, bundle ->
            bundle.getString("bundledDocumentUrl")?.let { url ->
                DialogButtonHandler {
                    openExternalUrl(this, url)
                }.handleResult(bundle)
            }
        }
    }
}
