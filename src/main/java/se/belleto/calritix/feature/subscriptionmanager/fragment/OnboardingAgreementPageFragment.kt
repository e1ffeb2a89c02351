/*
 * Shows an onboarding page where the user must tick a data-sharing checkbox and a terms checkbox
 * before the subscription-manager flow can go on. The list is a fixed adapter of sections, and
 * updateContent rebuilds the changing sections from four boolean fields that are saved and
 * restored through the instance-state bundle. Feature flags choose the backend: with mvp2 only the
 * Andromeda view model is used, with mvp1 both view models are used, and otherwise only the legacy
 * one. onViewCreated registers matching LiveData observers whose non-null values re-enable the
 * page, open the profile-menu link, fetch the agreement or finish via completeOnboarding. Toolbar
 * close, back press, onRetry and onCancel repeat the same flag branching.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.flowSourceKey
import se.belleto.calritix.analytics.adobe.container.flowVersionKey
import se.belleto.calritix.analytics.adobe.container.pageStepNameKey
import se.belleto.calritix.analytics.adobe.container.pageVersionKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.createSubscriptionManagerIntent
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.bindViewModel
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.subscriptionmanager.activity.OnboardingActivity
import se.belleto.calritix.feature.subscriptionmanager.analytics.SubscriptionManagerAnalytics
import se.belleto.calritix.feature.subscriptionmanager.analytics.SubscriptionManagerAnalyticsStep
import se.belleto.calritix.feature.subscriptionmanager.databinding.FragmentSubscriptionManagerAgreementPageBinding
import se.belleto.calritix.feature.subscriptionmanager.model.AgreementResponse
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The layout is inflated through the Fragment constructor, so onViewCreated only binds the
 * existing view instead of inflating it.
 */
internal class OnboardingAgreementPageFragment : Fragment(R.layout.fragment_subscription_manager_agreement_page), ManagedFragment {

	/**
	 * Both view models are activity-scoped, so values such as isLoaded, agreement and agreed
	 * outlive this fragment's view and are shared with the activity's other fragments.
	 */
	private val subscriptionManagerViewModel by activityViewModels<SubscriptionManagerViewModel>()

    private val andromedaViewModel by activityViewModels<SubscriptionManagerAndromedaViewModel>()

    /**
     * Supplies extraSource for analytics and the link whose url starts the legacy agreement fetch;
     * either may be null.
     */
    private val args by navArgs<OnboardingAgreementPageFragmentArgs>()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the view hierarchy is not held after
     * the view is gone; callers use safe calls.
     */
    private var binding: FragmentSubscriptionManagerAgreementPageBinding? = null

    /**
     * The sections are created with the fragment, not the view, so the adapter keeps the same
     * section objects when the view is recreated; updating a section refreshes its slot in the
     * list.
     */
    private val introSection: OakSection = OakSection()
    private val footerSection: OakSection = OakSection()
    private val sharingSection: OakSection = OakSection()
    private val termsSection: OakSection = OakSection()
    private val sharingSelectionSection: OakSection = OakSection()
    private val termsSelectionSection: OakSection = OakSection()
    private val buttonSection: OakSection = OakSection()

    /**
     * The add order fixes the on-screen order: spacer, intro, spacer, sharing text and checkbox,
     * spacer, terms text and checkbox, footer, spacer, button. Each section stays empty until it
     * is first updated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(introSection)
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(sharingSection)
        add(sharingSelectionSection)
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(termsSection)
        add(termsSelectionSection)
        add(footerSection)
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(buttonSection)
    }

    /**
     * These four flags are the page's only user state. updateContent reads them to draw checkbox
     * ticks and error lines, and they survive recreation through onSaveInstanceState and onCreate.
     */
    private var hasAgreedToSharing: Boolean = false
    private var hasAgreedToTerms: Boolean = false
    private var hasErrorInSharing: Boolean = false
    private var hasErrorInTerms: Boolean = false
    /**
     * Hold the checkbox items built by the latest updateContent call; every call replaces them.
     */
    private var sharingItem: OakSelectionItem? = null
    private var termsItem: OakSelectionItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags are restored only on recreation. On a fresh start they keep their false
        // defaults, and getBoolean also returns false for a missing key.
        if (savedInstanceState != null) {
            hasAgreedToSharing = savedInstanceState.getBoolean(SAVED_HAS_AGREED_TO_SHARING)
            hasAgreedToTerms = savedInstanceState.getBoolean(SAVED_HAS_AGREED_TO_TERMS)
            hasErrorInSharing = savedInstanceState.getBoolean(SAVED_HAS_ERROR_IN_AGREED_TO_SHARING)
            hasErrorInTerms = savedInstanceState.getBoolean(SAVED_HAS_ERROR_IN_AGREED_TO_TERMS)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Writes the four flags under the companion keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SAVED_HAS_AGREED_TO_SHARING, hasAgreedToSharing)
        outState.putBoolean(SAVED_HAS_AGREED_TO_TERMS, hasAgreedToTerms)
        outState.putBoolean(SAVED_HAS_ERROR_IN_AGREED_TO_SHARING, hasErrorInSharing)
        outState.putBoolean(SAVED_HAS_ERROR_IN_AGREED_TO_TERMS, hasErrorInTerms)
    }

    /**
     * Legacy path: once an agreement has loaded, the controls are enabled.
     */
    private val agreementObserver = Observer<AgreementResponse?> { agreement ->
        if (agreement != null) {
            updateContent(true)
        }
    }

    /**
     * Andromeda paths: once base info arrives, the controls are enabled.
     */
    private val baseInfoObserver = Observer<Any?> { baseInfo ->
        if (baseInfo != null) {
            updateContent(true)
        }
    }

    /**
     * Legacy path: a true agreed value moves the user on to the profile-menu link. False and null
     * do nothing.
     */
    private val statusObserver = Observer<Boolean?> { agreed ->
        if (agreed == true) {
            openProfileMenuLink()
        }
    }

    /**
     * Andromeda paths, after fetchStatus reports agreement. With mvp2 the agreement is fetched,
     * and andromedaHoldObserver completes onboarding when it arrives. Otherwise an earlier consent
     * goes straight to the profile menu, and if there was none the legacy status is loaded for
     * agreementStatusObserver.
     */
    private val sharingStatusObserver = Observer<Boolean?> { agreed ->
        if (agreed == true) {
            when {
                featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp2") -> {
                    andromedaViewModel.fetchAgreement()
                }
                subscriptionManagerViewModel.hasConsented -> {
                    openProfileMenuLink()
                }
                else -> {
                    subscriptionManagerViewModel.loadAgreementStatus()
                }
            }
        }
    }

    /**
     * Any non-null status completes onboarding; its value is not inspected.
     */
    private val agreementStatusObserver = Observer<Any?> { status ->
        if (status != null) {
            completeOnboarding()
        }
    }

    /**
     * With mvp1, any non-null error from the legacy view model re-enables the page so the user can
     * act again.
     */
    private val holdObserver = Observer<Any?> { error ->
        if (error != null) {
            updateContent(true)
        }
    }

    /**
     * With mvp2, a non-null agreement ends onboarding.
     */
    private val andromedaHoldObserver = Observer<Any?> { agreement ->
        if (agreement != null) {
            completeOnboarding()
        }
    }

    /**
     * Rebuilds every changing section from the current flags. isEnabled false disables both
     * checkboxes and the button and makes the link clicks no-ops. This is the state while a
     * request is pending: the button press calls it with false, and an observer or onCancel later
     * calls it with true.
     */
    private fun updateContent(isEnabled: Boolean) {
        sharingSection.update(
            listOf(
                OakHeaderItem(R.string.subscription_manager_onboarding_agreement_page_header_2),
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.subscription_manager_onboarding_agreement_page_body_3),
                    onClick = onCallUsClickListener(isEnabled)
                )
            )
        )

        // The tick comes from hasAgreedToSharing, so a rebuild keeps the user's choice. Listener
        // index 0 writes back to the sharing flags.
        sharingItem = OakSelectionItem(
            selectionConfig = SelectionConfig(
                type = SelectionType.RIGHT_CHECKBOX,
                isSelected = hasAgreedToSharing,
                isEnabled = isEnabled,
                checkedListener = onCheckedChangeListener(0)
            ),
            firstLineConfig = TextConfig(
                text = OakText(R.string.subscription_manager_onboarding_agreement_page_checkbox_4),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
            ),
            errorMessages = if (hasErrorInSharing) {
                // The error line appears only after a button press while this box was unticked.
                listOf(OakText(R.string.subscription_manager_onboarding_agreement_page_error_5))
            } else {
                emptyList()
            }
        )

        // sharingItem was assigned just above, so the non-null assertion holds here.
        sharingSelectionSection.update(listOf(sharingItem!!))

        // Unlike the sharing link, which opens the next link, this terms link opens the
        // profile-menu link.
        termsSection.update(
            listOf(
                OakHeaderItem(R.string.subscription_manager_onboarding_agreement_page_header_6),
                OakLinkItem(
                    linkType = OakLink.LinkType.INTERNAL,
                    text = OakText(R.string.subscription_manager_onboarding_agreement_page_body_7),
                    onClick = onCallUsClickListener(isEnabled, isForProfileMenu = true)
                )
            )
        )

        // Listener index 1 ties this checkbox to the terms flags.
        termsItem = OakSelectionItem(
            selectionConfig = SelectionConfig(
                type = SelectionType.RIGHT_CHECKBOX,
                isSelected = hasAgreedToTerms,
                isEnabled = isEnabled,
                checkedListener = onCheckedChangeListener(1)
            ),
            firstLineConfig = TextConfig(
                text = OakText(R.string.subscription_manager_onboarding_agreement_page_checkbox_8),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
            ),
            errorMessages = if (hasErrorInTerms) {
                listOf(OakText(R.string.subscription_manager_onboarding_agreement_page_error_9))
            } else {
                emptyList()
            }
        )

        termsSelectionSection.update(listOf(termsItem!!))

        // The footer text is static but is rebuilt with the rest on each call.
        footerSection.update(listOf(OakCopyTextItem(OakText(R.string.subscription_manager_onboarding_agreement_page_footer_10))))

        // Validation happens in the click handler, not through the enabled state; enabled only
        // reflects whether a request is pending.
        buttonSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.subscription_manager_onboarding_agreement_page_button_11),
                    onClick = onAddButtonClickListener(),
                    enabled = isEnabled
                )
            )
        )
    }

    /**
     * Uses safe calls, so it does nothing when the view has been destroyed.
     */
    override fun showProgress(show: Boolean) {
        binding?.loadingIndicator?.isVisible = show
    }

    /**
     * Re-attempts whichever step is missing. mvp2 is consulted only inside the mvp1 branch here.
     * Checks run in order: missing base info is fetched first; an existing agreement goes on as
     * sharingStatusObserver would; otherwise the status is fetched again.
     */
    override fun onRetry() {
        if (featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
            val mvp2Active = featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp2")

            when {
                andromedaViewModel.baseInfo.value == null -> {
                    if (andromedaViewModel.baseInfo.value == null) {
                        andromedaViewModel.getBaseInfo()
                    } else {
                        updateContent(true)
                    }
                }
                // With mvp2 the agreement is refetched only if none has been stored yet, so a
                // retry does not repeat a finished fetch.
                andromedaViewModel.agreed.value == true -> {
                    when {
                        mvp2Active -> {
                            if (andromedaViewModel.agreement.value == null) {
                                andromedaViewModel.fetchAgreement()
                            }
                        }
                        subscriptionManagerViewModel.hasConsented -> {
                            openProfileMenuLink()
                        }
                        !subscriptionManagerViewModel.hasConsented -> {
                            subscriptionManagerViewModel.loadAgreementStatus()
                        }
                    }
                }
                else -> {
                    // Reached when agreed is false or null, meaning the user has not yet been
                    // confirmed, so the status request is sent again.
                    if (andromedaViewModel.agreed.value != true) {
                        andromedaViewModel.fetchStatus()
                    }
                }
            }
        } else {
            // Legacy path: if data has loaded, it moves on by agreement state, to the next link
            // when not agreed and to the profile menu when agreed. If nothing has loaded, it
            // retries the agreement fetch; a null link or url leaves nothing to retry.
            if (subscriptionManagerViewModel.isLoaded) {
                if (subscriptionManagerViewModel.agreed.value != true) {
                    openNextLink()
                } else {
                    openProfileMenuLink()
                }
            } else {
                args.link?.url?.let { link ->
                    subscriptionManagerViewModel.fetchAgreement(link)
                }
            }
        }
    }

    /**
     * Before agreement, cancelling re-enables the page and the user stays on it. After agreement,
     * it finishes the activity. The mvp1 flag chooses which view model's agreed value decides.
     */
    override fun onCancel() {
        if (featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
            if (andromedaViewModel.agreed.value != true) {
                updateContent(true)
            } else {
                activity?.finish()
            }
        } else {
            if (subscriptionManagerViewModel.agreed.value != true) {
                updateContent(true)
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * Order matters: analytics first, then observers and binding, then static content, a disabled
     * first render, the back handler, and finally the initial load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only without a saved state, so the page view is reported once and not again after
        // recreation.
        if (savedInstanceState == null) {
            if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                // Reports the agreement page as the second step of the activation flow
                val extraSource = args.extraSource ?: ""
                // The same data map is passed to both the page and the flow.
                val data = AdobeData()
                data[AdobeKey(flowVersionKey())] = AdobeValue(1)
                data[AdobeKey(flowSourceKey())] = AdobeValue(extraSource)
                data[AdobeKey(pageVersionKey())] = AdobeValue(1)
                data[AdobeKey(pageStepNameKey())] = AdobeValue("agreement")
                val page = AdobePage(
                    name = "my-services/my-services-activate/step2-agreement",
                    data = data
                )
                val flow = AdobeFlow(name = "service:my-services:my-services-activate", data = data)
                // The page is attached to the flow as step 2, and only the flow is passed to the
                // tracker.
                page.attachToFlow(flow, AdobeStep.Step(2))
                AdobeTracker.track(flow)
            } else {
                SubscriptionManagerAnalytics.track(
                    SubscriptionManagerAnalyticsStep.ActivateStep2Step(args.extraSource ?: "")
                )
            }
        }

        val useAndromedaMVP1 = featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")
        val useAndromedaMVP2 = featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp2")

        val isEdgeToEdgeEnabled: Boolean = featureFlagStore.isEnabled("AppInfra_EnableEdgeToEdge")
        
        // mvp2 is checked first, so it wins even when mvp1 is also enabled.
        when {
            useAndromedaMVP2 -> {
                bindViewModel(
                    lifecycleOwner = viewLifecycleOwner,
                    adapter = adapter,
                    viewModel = andromedaViewModel,
                    fragmentManager = parentFragmentManager
                )

                andromedaViewModel.baseInfo.observe(viewLifecycleOwner, baseInfoObserver)
                andromedaViewModel.agreed.observe(viewLifecycleOwner, sharingStatusObserver)
                andromedaViewModel.agreement.observe(viewLifecycleOwner, andromedaHoldObserver)
            }
            useAndromedaMVP1 -> {
                // mvp1 binds both view models to the same adapter. Andromeda answers base info and
                // agreed, while the legacy model still delivers status and error.
                bindViewModel(
                    lifecycleOwner = viewLifecycleOwner,
                    adapter = adapter,
                    viewModel = andromedaViewModel,
                    fragmentManager = parentFragmentManager
                )
                bindViewModel(
                    lifecycleOwner = viewLifecycleOwner,
                    adapter = adapter,
                    viewModel = subscriptionManagerViewModel,
                    fragmentManager = parentFragmentManager
                )
                subscriptionManagerViewModel.error.observe(viewLifecycleOwner, holdObserver)
                subscriptionManagerViewModel.status.observe(viewLifecycleOwner, agreementStatusObserver)
                andromedaViewModel.baseInfo.observe(viewLifecycleOwner, baseInfoObserver)
                andromedaViewModel.agreed.observe(viewLifecycleOwner, sharingStatusObserver)
            }
            else -> {
                bindViewModel(
                    lifecycleOwner = viewLifecycleOwner,
                    adapter = adapter,
                    viewModel = subscriptionManagerViewModel,
                    fragmentManager = parentFragmentManager
                )

                subscriptionManagerViewModel.agreement.observe(viewLifecycleOwner, agreementObserver)
                subscriptionManagerViewModel.agreed.observe(viewLifecycleOwner, statusObserver)
                subscriptionManagerViewModel.status.observe(viewLifecycleOwner, agreementStatusObserver)
            }
        }

        // The toolbar close action goes through onCancel, the same path as the back button.
        binding = FragmentSubscriptionManagerAgreementPageBinding.bind(view).apply {
            toolbar.setToolbarTitle(OakText(R.string.generic_subscription_manager)) {
                onCancel()
            }
            if (isEdgeToEdgeEnabled) {
                // Pads only the left and right by the navigation-bar insets and returns the insets
                // unconsumed, so other views still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(subscriptionManagerRecyclerView) { _, insets ->
                    val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    subscriptionManagerRecyclerView.updatePadding(
                        left = navigationBars.left,
                        right = navigationBars.right
                    )
                    insets
                }
            }
            subscriptionManagerRecyclerView.isNestedScrollingEnabled = false
            // The adapter is a fragment field, so the recreated recycler view gets the
            // already-filled sections.
            subscriptionManagerRecyclerView.adapter = adapter
        }

        // The intro is static and does not depend on any flag, so it is set once per view.
        introSection.update(
            listOf(
                OakCopyTextItem(OakText(R.string.subscription_manager_onboarding_agreement_page_body_1))
            )
        )

        // The page starts disabled and waits for data; an observer or the final else branch
        // enables it.
        updateContent(false)

        // Bound to viewLifecycleOwner, so the callback is removed with the view. It is always
        // enabled, so back never pops directly and always goes through onCancel.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onCancel()
                }
            }
        )

        // Legacy: the agreement is fetched only if the activity-scoped view model has not loaded
        // it already. Andromeda: base info is fetched when absent; when it is already there, the
        // page is enabled at once.
        if (!useAndromedaMVP1 && !useAndromedaMVP2) {
            if (!subscriptionManagerViewModel.isLoaded) {
                args.link?.url?.let { link ->
                    subscriptionManagerViewModel.fetchAgreement(link)
                }
            }
        } else if (andromedaViewModel.baseInfo.value == null) {
            andromedaViewModel.getBaseInfo()
        } else {
            updateContent(true)
        }
    }

    /**
     * The returned closure captures isEnabled from when the section was built, so a disabled
     * render gives links that ignore clicks until the next updateContent replaces them.
     */
    private fun onCallUsClickListener(isEnabled: Boolean, isForProfileMenu: Boolean = false): () -> Unit {
        return {
            if (isEnabled) {
                when {
                    isForProfileMenu -> openProfileMenuLink()
                    else -> openNextLink()
                }
            }
        }
    }

    /**
     * Index 0 targets the sharing flags, index 1 the terms flags, and any other value is ignored.
     * Ticking clears the error and unticking never sets it: error true plus tick gives false, and
     * a later untick leaves it false. Nothing is rebuilt here, so a visible error line stays until
     * the next updateContent.
     */
    private fun onCheckedChangeListener(targetType: Int): (Boolean) -> Unit {
        return { isChecked ->
            when (targetType) {
                0 -> {
                    hasAgreedToSharing = isChecked
                    hasErrorInSharing = hasErrorInSharing && !isChecked
                }
                1 -> {
                    hasAgreedToTerms = isChecked
                    hasErrorInTerms = hasErrorInTerms && !isChecked
                }
            }
        }
    }

    /**
     * With both boxes ticked, it clears the errors, disables the page and proceeds: with mvp1 it
     * fetches status, whose agreed value reaches sharingStatusObserver, and otherwise it opens the
     * next link. If not, it flags each unticked box and redraws enabled. Example: sharing ticked
     * and terms not gives hasErrorInSharing false and hasErrorInTerms true.
     */
    private fun onAddButtonClickListener(): () -> Unit {
        return {
            if (hasAgreedToSharing && hasAgreedToTerms) {
                hasErrorInSharing = false
                hasErrorInTerms = false
                updateContent(false)

                if (featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
                    andromedaViewModel.fetchStatus()
                } else {
                    openNextLink()
                }
            } else {
                hasErrorInSharing = !hasAgreedToSharing
                hasErrorInTerms = !hasAgreedToTerms
                updateContent(true)
            }
        }
    }

    /**
     * The url is looked up by the "ProfileMenu" key; if the provider has no link or url, nothing
     * happens.
     */
    private fun openProfileMenuLink() {
        val url = TdeLinkProvider.getLink("ProfileMenu")?.url
        if (url != null) {
            subscriptionManagerViewModel.fetchLink(url)
        }
    }

    /**
     * Relies on the legacy agreement; if it has not loaded or has no next link, nothing happens.
     */
    private fun openNextLink() {
        val url = subscriptionManagerViewModel.agreement.value?.nextLink?.url
        if (url != null) {
            subscriptionManagerViewModel.fetchNextLink(url)
        }
    }

    /**
     * Acts only when the host is an OnboardingActivity. extraSource is read from the activity
     * intent, not the fragment args. mvp1 opens the web-view activity by class name, and otherwise
     * the subscription-manager intent is used. A target starts only when an intent was built, but
     * RESULT_OK and finish happen either way.
     */
    private fun completeOnboarding() {
        (activity as? OnboardingActivity)?.let {
            val extraSource = it.intent.getStringExtra("extraSource") ?: ""
            val intent = when {
                featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1") -> {
                    Navigator.createIntent(it, "se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity")
                        .putExtra("extraSource", extraSource)
                }
                else -> it.createSubscriptionManagerIntent(extraSource)
            }
            if (intent != null) {
                it.startActivity(intent)
            }
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; a key changed in only one place
     * would make the restored flag fall back to false.
     */
    private companion object {
        private const val SAVED_HAS_AGREED_TO_SHARING: String =
            "savedHasAgreedToSharing"
        private const val SAVED_HAS_AGREED_TO_TERMS: String =
            "savedHasAgreedToTerms"
        private const val SAVED_HAS_ERROR_IN_AGREED_TO_SHARING: String =
            "savedHasErrorInAgreedToSharing"
        private const val SAVED_HAS_ERROR_IN_AGREED_TO_TERMS: String =
            "savedHasErrorInAgreedToTerms"
    }

    internal interface OnboardingAgreementPageListener {

    }
}
