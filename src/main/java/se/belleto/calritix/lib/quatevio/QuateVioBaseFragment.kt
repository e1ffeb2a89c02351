/*
 * Base for the quateVio child and youth service screens: it inflates a toolbar-plus-list layout,
 * feeds a Groupie adapter that subclasses fill in loadContent, and shares one activity-scoped view
 * model and data cache across the flow's fragments. onViewCreated links the cache to the view
 * model, sets up the list and toolbar, stores the binding, starts observing view and navigation
 * state, calls initViews and then registers the leave-dialog result listener. Shared builders
 * produce intro, deposit-guarantee, power-of-attorney and action-button items. Leaving goes
 * through a confirmation dialog or a successful activity result, and resetAndLeave clears the flow
 * state before calling the subclass's navigateAway.
 */
package se.belleto.calritix.lib.quatevio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.net.URL
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.model.StepIndication
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupBackToolbar
import se.belleto.calritix.core.ui.extensions.setupPrimaryToolbar
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.view.ChildServicePowerOfAttorneyItem
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioDataCache
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

abstract class QuateVioBaseFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost,
    FieldErrorFocusHandler {

    /**
     * The request key links showLeaveConfirmation to the result listener registered in
     * onViewCreated and cleared in onDestroyView; the param carries whether the leave began in the
     * toolbar.
     */
    private val LEAVE_CLICK_REQUEST_KEY = "QuateVioLeaveMessage"
    private val LEAVE_CLICK_REQUEST_PARAM = "QuateVioLeaveParam"
    /**
     * Key of the shared QuateVioDataCache inside the activity-scoped singleton set; fragments
     * using the same key in one activity get the same cache object.
     */
    private val EXTRA_ACTIVITY_SCOPED_SINGLETON_UNIQUE_IDENTIFIER = "extraActivityScopedSingletonUniqueIdentifier"

    /**
     * Scoped to the host activity, so the flow's fragments in that activity read and write one
     * QuateVioViewModel instance.
     */
    private val viewModelDelegate by activityViewModels<QuateVioViewModel>()
    /**
     * Holds the view binding only between onViewCreated and onDestroyView, where it is set back to
     * null.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    protected val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * When true, the toolbar leaves directly through navigateAway and the action row shows only a
     * primary button; when false, toolbar back asks for confirmation and a cancel button is added.
     * It is read in onViewCreated and in buildActionButtons, so a subclass must set it before
     * those run.
     */
    protected var primaryOnly = false
    protected abstract fun loadContent()
    protected abstract fun initViews()
    protected abstract fun getTitleResId(): Int
    abstract override fun onBackClicked()

    /**
     * Filled in onViewCreated from the activity-scoped singleton set and handed on to the view
     * model; null before that, or when no cache set is found.
     */
    internal var dataCache: QuateVioDataCache? = null
    /**
     * Each view state emission rebuilds the screen through loadContent. Both observers are bound
     * to the view lifecycle, so they stop when the view is destroyed; subclasses may override this
     * to observe more.
     */
    internal open fun observeViewModel() {
        getViewModel().viewState.observe(viewLifecycleOwner) {
            loadContent()
        }
        // A navigation the flow asks for is followed once.
        getViewModel().navigationState.observe(viewLifecycleOwner) { action ->
            action?.let {
                getViewModel().setNavigationState(null)
                navigate(it)
            }
        }
    }

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is started. A RESULT_OK from any activity launched through it clears the flow and
     * leaves; any other result code is ignored.
     */
    internal val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) resetAndLeave()
    }

    internal abstract fun navigateAway()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the context is not an Activity or when the manager has no cache set for that
        // activity.
        val singletons = (context as? Activity)?.run {
            ActivityScopedSingletonManager.getCacheSet(this)?.singletons
        }
        // The cache is stored in the activity-scoped singleton set under a fixed key. Every
        // fragment in the same activity therefore shares one `QuateVioDataCache`, and only
        // the first fragment creates it. When the context is not an Activity, or no cache set
        // exists, `dataCache` stays null.
        dataCache = (singletons?.getOrPut(EXTRA_ACTIVITY_SCOPED_SINGLETON_UNIQUE_IDENTIFIER) { QuateVioDataCache() }) as QuateVioDataCache?
        getViewModel().dataCache = dataCache

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val toolbar = binding.toolbar

        val recyclerView = binding.recyclerView
        recyclerView.addItemDecoration(OakListItemDecorator(recyclerView.context, adapter))
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.applyWindowInsets()

        // A title resource id of 0 means no fixed title: the youth's name from the view model is
        // shown instead, and that name may be null.
        val title = if (getTitleResId() != 0) OakText(getTitleResId()) else OakText(
            text = getViewModel().youth?.name
        )

        // A primary toolbar leaves without asking, while a back toolbar opens the leave
        // confirmation with isFromTopBar set to true.
        if (primaryOnly) {
            toolbar.setupPrimaryToolbar(title) { navigateAway() }
        } else {
            toolbar.setupBackToolbar(title) {
                showLeaveConfirmation(true)
            }
        }
        // With this false, focus navigation can still reach the toolbar's children on touchscreen
        // devices, so keyboard and accessibility users can reach its buttons.
        @Suppress("DEPRECATION")
        toolbar.touchscreenBlocksFocus = false

        this.binding = binding

        // The adapter and binding are already set up here, so content loaded by the observers or
        // by initViews has a list to fill.
        observeViewModel()
        initViews()

        // Results from the leave confirmation, shown in childFragmentManager under the same key,
        // go to QuateVioDialogCallbacks; the listener is tied to the view lifecycle and is also
        // cleared explicitly in onDestroyView.
        childFragmentManager.setFragmentResultListener(
            LEAVE_CLICK_REQUEST_KEY,
            viewLifecycleOwner,
            QuateVioDialogCallbacks(this)
        )
    }

    internal fun getViewModel() = viewModelDelegate

    /**
     * Intro block of a header, a description and an external link. The link calls
     * openDepositGuaranteeUrl(false), which opens the personal-information page rather than the
     * deposit guarantee page.
     */
    protected fun buildIntroItems(): List<Item<*>> {
        val items = mutableListOf<Item<*>>()
        items.add(
            OakBodyHeaderItem(
                OakText(textRes = R.string.child_services_connect_digital_youth_intro_screen_your_application_is_processed_automatically_text)
            )
        )
        items.add(
            OakCopyTextItem(
                OakText(textRes = R.string.child_services_connect_digital_youth_intro_screen_your_application_is_processed_automatically_description_text)
            )
        )
        items.add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(textRes = R.string.child_services_connect_digital_youth_intro_screen_helper_text),
                onClick = { openDepositGuaranteeUrl(false) }
            )
        )

        return items
    }

    /**
     * Returns a triple space, one button row and a double space. The primary button shows
     * buttonText, or the generic continue string when it is null, and its click calls
     * loadContent(); in the two-button layout the cancel button calls onBackClicked().
     */
    internal fun buildActionButtons(@StringRes buttonText: Int? = null): List<Item<*>> {
        val items = mutableListOf<Item<*>>()

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        val text = buttonText ?: R.string.generic_continue
        items.add(
            if (primaryOnly) OakButtonsItem(
                combination = Combination.PRIMARY,
                primaryButton = ButtonConfig(
                    text = OakText(text),
                    onClick = { loadContent() }
                )
            ) else OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                secondaryButton = ButtonConfig(
                    text = OakText(textRes = R.string.generic_cancel),
                    onClick = { onBackClicked() }
                ),
                primaryButton = ButtonConfig(
                    text = OakText(text),
                    onClick = { loadContent() }
                )
            )
        )
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        return items
    }

    /**
     * Only isYouthFlow == true picks the youth description; false and null both pick the
     * child-registration text. The card's button opens the deposit guarantee page through
     * openDepositGuaranteeUrl(true).
     */
    protected fun buildDepositGuaranteeItems(
        isYouthFlow: Boolean?
    ): List<Item<*>> {
        val items = mutableListOf<Item<*>>()

        items.add(
            OakActionCardImageTopBottomItem(
                title = OakText(
                    textRes = R.string.child_services_connect_digital_youth_deposit_guarantee_header_text
                ),
                description = OakText(
                    textRes = if (isYouthFlow == true) {
                        R.string.child_services_connect_digital_youth_deposit_guarantee_description_text
                    } else {
                        R.string.child_services_register_your_child_deposit_guarantee_description_text
                    }
                ),
                primaryButtonText = OakText(
                    textRes = R.string.child_services_connect_digital_youth_more_about_deposit_text
                ),
                primaryButtonIcon = OakActionCardButtonIconType.External,
                primaryButtonOnClick = { openDepositGuaranteeUrl(true) },
                backgroundColor = R.color.card_surface_apricot
            )
        )

        return items
    }

    /**
     * Builds a GET link to the registered e-document for order id and resolves it before passing
     * it on. A missing step number or total is passed as 0, and message is a string resource read
     * with getString. requireContext throws when the fragment is not attached.
     */
    internal fun createESigningIntent(id: String, step: StepIndication, message: Int): Intent {
        val link = Link(method = HttpMethod.GET, url = "/v5/signing/edocument/registered?orderId=$id").apply {
            resolve()
        }
        return ESigningNavigation.createIntent(
            context = requireContext(),
            link = link,
            currentStep = step.stepNumber ?: 0,
            totalSteps = step.totalSteps ?: 0,
            description = getString(message)
        )
    }

    /**
     * Each of these lifecycle callbacks reports to the AppDynamics instrumentation before calling
     * super. onStart, onStop and onPause are final, so subclasses cannot drop the call, while
     * onResume can still be overridden.
     */
    final override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    final override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    final override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    /**
     * Removes the leave-dialog listener and drops the binding, because the views it refers to no
     * longer exist after this point.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.clearFragmentResultListener(LEAVE_CLICK_REQUEST_KEY)
        binding = null
    }

    /** Tells that the child [childName] could not be connected; null shows nothing. */
    internal fun handleShowDialog(childName: String?) {
        childName?.let { showErrorDialog(getString(R.string.child_services_connect_digital_youth_not_connected_text, it), null) }
    }

    /**
     * Title and message are passed as plain text and either may be null; the dialog has a single
     * OK button and is shown in childFragmentManager.
     */
    internal fun showErrorDialog(message: String?, title: String?) {
        AlertDialogFragment.createErrorDialog(
            title = OakText(text = title),
            message = OakText(text = message),
            positiveButtonText = OakText(textRes = R.string.generic_ok)
        ).apply {
            showIn(this@QuateVioBaseFragment.childFragmentManager)
        }
    }

    /** The confirmation of the other guardian's power of attorney of [poaTypeKey] (the account it covers; null: oral). */
    protected fun buildPowerOfAttorneyItems(
        bottomSheetType: QuateVioBottomSheetType,
        poaTypeKey: String?
    ): List<Item<*>> {
        val items = mutableListOf<Item<*>>()
        items.add(OakSpaceItem(OakSpacingSize.DEFAULT))

        // The item reads from the shared view model, and a PowerOfAttorneyAction bound to this
        // fragment and to bottomSheetType is passed as its listener.
        items.add(
            ChildServicePowerOfAttorneyItem(
                viewModel = getViewModel(),
                powerOfAttorneyType = poaTypeKey,
                listener = PowerOfAttorneyAction(1, this, bottomSheetType)
            )
        )

        return items
    }

    /**
     * Shows a warning dialog at once with showNow in childFragmentManager. Its result comes back
     * under LEAVE_CLICK_REQUEST_KEY with isFromTopBar in the bundle; the back toolbar passes true.
     */
    fun showLeaveConfirmation(isFromTopBar: Boolean) {
        AlertDialogFragment.createWarningDialog(
            title = OakText(textRes = R.string.child_services_do_you_want_to_leave_the_page_title),
            message = OakText(textRes = R.string.child_services_do_you_want_to_leave_the_page_description),
            positiveButtonText = OakText(textRes = R.string.child_services_leave),
            negativeButtonText = OakText(textRes = R.string.generic_cancel),
            requestKey = LEAVE_CLICK_REQUEST_KEY,
            requestData = bundleOf(LEAVE_CLICK_REQUEST_PARAM to isFromTopBar)
        ).showNow(childFragmentManager, "javaClass")
    }

    /**
     * Clears dialog, sheet and navigation state, the pending child, the youth, the cache and the
     * child info, and sets the view state to Success, all before navigateAway, so a later pass
     * through the activity-scoped view model does not see these cleared values.
     */
    internal fun resetAndLeave() {
        getViewModel().apply {
            setDialogState(null)
            setSheetState(null)
            setNavigationState(null)
            pendingChild = null
            youth = null
            resetCache()
            clearChildInfo()
            setViewState(ManagedViewState.Success)
        }
        navigateAway()
    }

    /**
     * When isSparbank() is true, only the host part of the bank config's complaint link is
     * formatted into the URL string; otherwise fixed URL strings are used. isChildSignup == true
     * picks the deposit guarantee page, while false and null pick the personal-information page.
     */
    internal fun openDepositGuaranteeUrl(isChildSignup: Boolean?) {
        val uri = if (AppConfigStore.get().isSparbank()) {
            val host = URL((BankConfigStore.get() as BankRuntimeConfig).complainLink).host
            if (isChildSignup == true) {
                getString(R.string.child_services_connect_digital_youth_more_about_deposit_url_sparbank, host)
            } else {
                getString(R.string.child_services_how_we_handle_your_personal_information_url_sparbank, host)
            }
        } else {
            if (isChildSignup == true) {
                getString(R.string.child_services_connect_digital_youth_more_about_deposit_url_belleto)
            } else {
                getString(R.string.child_services_how_we_handle_your_personal_information_url_belleto)
            }
        }

        // Opens the chosen URL in a web browser from the host activity.
        WebBrowserUtil.openWebBrowser(uri, activity, "", null, false)
    }

}
