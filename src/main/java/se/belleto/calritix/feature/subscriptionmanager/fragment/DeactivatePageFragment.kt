/*
 * Shows the subscription manager's deactivation page as a list with a text section and a button
 * section. A feature flag chooses between two activity-scoped view models. The fragment observes
 * the chosen one's loading state to toggle the spinner. The deactivate button opens a confirmation
 * dialog, and that dialog's "dialogConfirmDeactivation" result triggers deactivateSubscription.
 * onViewCreated reads the flag once for its lambdas, while handleBack and loadContent read it
 * again on every call. The binding exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.subscriptionmanager.databinding.FragmentSubscriptionManagerBinding
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

class DeactivatePageFragment :
    Fragment(R.layout.fragment_subscription_manager),
    ManagedFragment {
    /**
     * Null outside the view lifecycle, so setLoading does nothing when no view exists.
     */
    private var binding: FragmentSubscriptionManagerBinding? = null

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and its
     * state.
     */
    private val viewModel: SubscriptionManagerViewModel by activityViewModels()
    private val andromedaViewModel: SubscriptionManagerAndromedaViewModel by activityViewModels()

    private val navArgs: DeactivatePageFragmentArgs by navArgs()

    private val contentSection = OakSection()
    private val buttonSection = OakSection()

    /**
     * Built once per fragment instance, with content first and the button below. Both sections are
     * refilled in place, so the same adapter is reattached when the view is recreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(contentSection)
        add(buttonSection)
    }

    interface DeactivatePageListener {
        fun onDeactivated()
    }

    /**
     * Same body as andromedaObserver, but a separate instance, because only one of the two view
     * models is observed.
     */
    private val subscriptionObserver = Observer<Boolean> {
        setLoading(it)
    }

    private val andromedaObserver = Observer<Boolean> {
        setLoading(it)
    }

    /**
     * The emitted value is ignored, so every loggedInEvent emission reruns loadContent.
     */
    private val eventObserver = Observer<Any?> {
        loadContent()
    }

    override fun setLoading(loading: Boolean) {
        binding?.let {
            it.loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    private fun showDeactivateButton(buttonEnabled: Boolean) {
        // The item id comes only from the class and a string resource, so it is the same on every
        // call. Clicking navigates to the confirmation dialog, whose answer returns through the
        // result listener set in onViewCreated.
        val deactivateButton = OakButtonItem(
            button = Button.PRIMARY,
            text = OakText(R.string.subscription_manager_deactivate_page_button_text),
            onClick = {
                findNavController().navigate(DeactivatePageFragmentDirections.toDialogConfirmDeactivation())
            },
            enabled = buttonEnabled,
            itemId = Objects.hash(
                OakButtonItem::class.java,
                R.string.subscription_manager_deactivate_page_button_text
            ).toLong()
        )
        buttonSection.update(listOf(deactivateButton), true)
    }

    /**
     * If the active view model reports loading == true, the activity finishes. If it reports false
     * or null, the button is shown enabled again.
     */
    fun handleBack() {
        val shouldCloseActivity = if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
            andromedaViewModel.isLoading.value
        } else {
            viewModel.isLoading.value
        }
        // isLoading holds a nullable Boolean, so a null value counts as not loading.
        if (shouldCloseActivity == true) {
            activity?.finish()
            return
        }
        showDeactivateButton(true)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Captured by the toolbar and fragment-result lambdas below, so they keep the choice made
        // when the view was created.
        val hasEndpointsMvp1Flag = featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")

        if (hasEndpointsMvp1Flag) {
            // Only the flagged view model's LiveData is observed, and loggedInEvent is observed
            // only on the other path.
            viewLifecycleOwner.bindManagedViewModel(adapter, andromedaViewModel, parentFragmentManager)
            andromedaViewModel.isLoading.observe(viewLifecycleOwner, andromedaObserver)
        } else {
            viewLifecycleOwner.bindManagedViewModel(adapter, viewModel, parentFragmentManager)
            viewModel.isLoading.observe(viewLifecycleOwner, subscriptionObserver)
            viewModel.loggedInEvent.observe(viewLifecycleOwner, eventObserver)
        }

        // The observers registered above receive values only once the view lifecycle is started,
        // which is after this assignment, so setLoading finds the binding set.
        binding = FragmentSubscriptionManagerBinding.bind(view).apply {
            setupToolbar(
                toolbar = toolbar,
                titleOakResource = OakText(R.string.generic_subscription_manager),
                onClickListener = {
                    if (hasEndpointsMvp1Flag) {
                        andromedaViewModel.goBack()
                    } else {
                        viewModel.goBack()
                    }
                }
            )
        }

        contentSection.update(
            listOf(
                OakSpaceItem(size = OakSpacingSize.HALF),
                OakHeaderItem(R.string.subscription_manager_deactivate_page_header_2),
                OakCopyTextItem(
                    OakText(R.string.subscription_manager_deactivate_page_body_3)
                )
            ),
            true
        )
        showDeactivateButton(buttonEnabled = true)

        // Attaching the adapter after both sections are filled means the list shows the header,
        // body and button together on first layout.
        binding?.subscriptionManagerRecyclerView?.adapter = adapter

        // The result bundle is ignored, so any result posted under this key starts deactivation.
        setFragmentResultListener("dialogConfirmDeactivation") { _, _ ->
            if (hasEndpointsMvp1Flag) {
                andromedaViewModel.deactivateSubscription()
            } else {
                viewModel.deactivateSubscription()
            }
        }
    }

    /**
     * On the flagged path, the toolbar config is requested only when not loading. Otherwise a
     * loading == true state uses the ProfileMenu link, and anything else uses the link from the
     * navigation arguments.
     */
    override fun loadContent() {
        if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
            if (andromedaViewModel.isLoading.value != true) {
                andromedaViewModel.getToolbarConfig()
            }
        }
        else if (viewModel.isLoading.value == true) {
            loadProfileMenuLink()
        } else {
            // Load Link from navigation arguments
            loadLinkFromArguments()
        }
    }

    private fun loadLinkFromArguments() {
        // loadContent already routes here only when loading isn't true, so this repeated check
        // matters only for direct callers.
        if (viewModel.isLoading.value != true) {
            // A null fullTermsLink or a null url skips opening the terms.
            navArgs.fullTermsLink?.url
                ?.let {
                    viewModel.openFullTerms(it)
                }
        }
    }

    private fun loadProfileMenuLink() {
        // Skipped while loggedInPending is true. If TdeLinkProvider has no "ProfileMenu" link or
        // it has no url, nothing is called.
        if (!viewModel.loggedInPending) {
            TdeLinkProvider.getLink("ProfileMenu")
                ?.url
                ?.let {
                    viewModel.loggedInWithFullTermsUrl(it)
                }
        }
    }
}
