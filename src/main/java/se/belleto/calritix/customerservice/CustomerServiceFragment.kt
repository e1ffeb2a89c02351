/*
 * Builds the customer service screen as a RecyclerView list of Groupie items and routes taps on
 * those items to other screens. Every rebuild goes through updateItems, which runs on resume,
 * after the complaint link arrives or fails, and redraws the whole adapter. The adapter's order is
 * fixed there, while three Sections (header, main and NBA) are filled from elsewhere and keep
 * their place across rebuilds. The complaint link is fetched once, either by a WCM request or
 * through CustomerComplaintViewModel, then stored and later opened from storage. Item taps go to
 * the host activity through CustomerServiceListener, and the host can call handleItemClick back to
 * start the matching screen.
 */
package se.belleto.calritix.customerservice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.VirtualAssistantSessionStore
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.wcm.WcmCallback
import se.belleto.calritix.common.service.wcm.WcmErrorResponse
import se.belleto.calritix.common.service.wcm.query.WcmLinkRequest
import se.belleto.calritix.common.service.wcm.query.WcmLinkResponse
import se.belleto.calritix.common.util.VirtualAssistantAuthorization
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.saveStoredValue
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.navigation.salesAndServicesIntent
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginIntent
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.customerservice.listitem.ConversationAnswerItem
import se.belleto.calritix.customerservice.util.CustomerServiceDividerItemDecoration
import se.belleto.calritix.customerservice.util.isCustomerServiceEnabled
import se.belleto.calritix.customerservice.viewmodel.CustomerComplaintViewModel
import se.belleto.calritix.general.model.WCMLinkItem
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentServiceViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.storages.bankdatastorage.BankDataStorageConfig
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import tracking.trackPageView

/**
 * The host activity must implement CustomerServiceListener, which onAttach enforces. The
 * complaint-link flag is saved in onSaveInstanceState and restored in onCreate, so the link
 * request is not sent again after recreation.
 */
class CustomerServiceFragment : AwesomeFragment(), ManagedFragment {

    // region UI Elements
    private lateinit var recyclerView: RecyclerView
    // endregion

    // region Variables

    private var complaintLinkRequested: Boolean = false
    /**
     * One adapter instance lives as long as the fragment; updateItems clears it and refills it
     * rather than creating a new one.
     */
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Holds the appointment booking item that setUpSections puts here; updateItems adds the
     * Section itself in both layouts, so the content set here survives each rebuild.
     */
    private val mainSection = Section()
    /**
     * Filled by the NBA observers under the "BOTTOM" key; it is only placed in the adapter by the
     * non-list layout, and only when the NBA feature flag is on.
     */
    private val nbaSection = Section()
    /**
     * Holds the sub-header (a double space plus header text) written by addHeaderItems; only the
     * non-list layout puts it in the adapter.
     */
    private val headerSection = Section()
    /**
     * Remembers the decoration added by the last rebuild so the next rebuild can remove it before
     * adding a new one.
     */
    private var listItemDecoration: RecyclerView.ItemDecoration? = null
    private val customerComplaintViewModel by viewModels<CustomerComplaintViewModel>()
    private val intentServiceViewModel by viewModels<IntentServiceViewModel>()
    private val nbaViewModel by viewModels<NbaViewModel>()
    /**
     * When the recommendation flow returns, recommendations are fetched again with the same
     * placement key that setUpNba uses.
     */
    private val nbaLauncher = registerNbaLauncher {
        nbaViewModel.fetchRecommendations("CUSTOMER_SERVICE")
    }
    /**
     * After the login activity returns, the virtual assistant opens only if a session is now
     * logged in.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (sessionStore.session.isLoggedIn) {
            startActivity(CustomerServiceNavigation.virtualAssistantIntent(requireActivity()))
        }
    }
    /**
     * After the login activity returns, appointment booking opens only if a session is now logged in.
     */
    private val appointmentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (sessionStore.session.isLoggedIn) {
            openAppointmentBooking()
        }
    }
    /**
     * The emitted value is ignored; any change in the intent view state re-runs
     * setUpSections(false), which decides from the new intent data whether the appointment item
     * belongs in mainSection.
     */
    private val customerServiceObserver = Observer<Any?> {
        setUpSections(false)
    }

    // endregion

    // region Public Interface

    interface CustomerServiceListener {
        /**
         * Called from notifyListener with the type of the tapped item.
         */
        fun onCustomerServiceTypeSelected(type: CustomerServiceType)
    }

    /**
     * Each value maps to one branch of handleItemClick; PHONE_BANK only writes a debug log there.
     */
    enum class CustomerServiceType {
        VIRTUAL_ASSISTANT,
        MESSAGING,
        PHONE_LIST,
        PHONE_BANK,
        FEEDBACK,
        COMPLAINT,
        APPOINTMENT_BOOKING
    }

    // endregion

    // region Lifecycle

    fun getFragmentTag(): String {
        return "se.belleto.calritix.customerservice.CustomerServiceFragment"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recycler_view
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig {
        return defaultNetworkErrorDialogConfig
    }

    fun getTrackingParameters(): Map<String, String> {
        return LinkedHashMap()
    }

    /**
     * Rejects a host that does not implement the listener before anything else can depend on it,
     * which is what lets notifyListener cast the activity without a type check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is CustomerServiceListener) {
            throw ClassCastException("$context must implement CustomerServiceListener.")
        }
        attachToContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            // Restores whether the complaint link was already fetched or failed, so onViewCreated
            // does not send the request again.
            complaintLinkRequested = it.getBoolean(SAVED_COMPLAINT_LINK_REQUESTED)
        }

        // The page view is recorded only when the named analytics flag is on, and only once per
        // fragment creation, not on each view creation.
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            trackPageView("customer-service", AdobeTracker)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpManagedFragment(
            viewLifecycleOwner,
            groupAdapter,
            customerComplaintViewModel,
            parentFragmentManager
        )

        // The WCM request is sent only when no earlier request has finished, nothing is loading,
        // and the migration flag is off; with that flag on, the link comes only from
        // customerComplaintViewModel.complaintLiveData.
        if(!complaintLinkRequested && !isLoading() && !featureFlagStore.isEnabled("NEW_CustomerService_Wcms_Api_Migration")) {
            // Marks the exchange as loading so a second onViewCreated during the call does not
            // send it twice; onExchangeResponse and onWcmErrorResponse clear it.
            setLoading(EXCHANGE_ID_COMPLAINT_LINK, true)
            sendRequest(WcmLinkRequest(0), WcmCallback(this, WcmLinkResponse::class.java, EXCHANGE_ID_COMPLAINT_LINK))
        }

        val isLoggedIn = sessionStore.session.isLoggedIn

        // Intents are loaded only for a logged-in session; their result reaches
        // customerServiceObserver, which fills mainSection.
        if(isLoggedIn) {
            intentServiceViewModel.loadIntents(false)
        }

        // For a logged-in non-corporate user setUpSections is not called here and waits for the
        // intent observer; every other user, including logged-out ones, gets it right away.
        if (isLoggedIn && sessionStore.session.customerType != CustomerType.CORPORATE) {
            if (featureFlagStore.isEnabled(FEATURE_CUSTOMER_SERVICE_NBA_ENABLED)) {
                setUpNba()
            }
        } else {
            setUpSections(false)
        }

        // A second source of complaint links; it goes through the same handling as the WCM
        // response, so the link is stored and the list rebuilt either way.
        customerComplaintViewModel.complaintLiveData.observe(viewLifecycleOwner) {
            handleComplaintLinks(it)
        }

        intentServiceViewModel.intentViewState.observe(
            viewLifecycleOwner,
            customerServiceObserver
        )
    }

    override fun onResume() {
        super.onResume()

        // Rebuilding on each resume picks up login changes and links stored while the screen was
        // in the background.
        updateItems()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(SAVED_COMPLAINT_LINK_REQUESTED, complaintLinkRequested)
    }

    // endregion

    // region Network Communication

    override
    fun onExchangeResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // The loading mark is cleared before dispatch, whatever the exchange id.
        setLoading(exchangeId, false)

        when (exchangeId) {
            EXCHANGE_ID_COMPLAINT_LINK -> {
                // A null response, or one of another type, becomes an empty list, so nothing is
                // stored but the link still counts as requested.
                val links = (response as? WcmLinkResponse)?.response ?: emptyList()
                handleComplaintLinks(links)
            }
        }
    }

    override fun onWcmErrorResponse(errorResponse: WcmErrorResponse?, exchangeId: String) {
        setLoading(exchangeId, false)

        when (exchangeId) {
            EXCHANGE_ID_COMPLAINT_LINK -> {
                // A failed request is also marked as done, so it is not retried on the next view
                // creation or after a restore.
                complaintLinkRequested = true
                updateItems()
            }
        }
    }

    // endregion

    // region Custom Methods

    fun handleItemClick(item: CustomerServiceType) {
        // Entry point for tapped items, reached here from the virtual assistant button and the
        // appointment item; the other list items go to the host through notifyListener instead.
        when (item) {
            CustomerServiceType.VIRTUAL_ASSISTANT -> {
                if (sessionStore.session.isLoggedIn) {
                    startActivity(CustomerServiceNavigation.virtualAssistantIntent(requireActivity()))
                } else {
                    // A logged-out user is sent to login first; loginLauncher then opens the
                    // assistant only if the session is logged in when login returns.
                    val intent = loginIntent(requireActivity(), SlimLoginInformation(), null)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    loginLauncher.launch(intent)
                }
            }
            CustomerServiceType.FEEDBACK -> startActivity(CustomerServiceNavigation.feedbackIntent(requireActivity()))
            CustomerServiceType.PHONE_LIST -> startActivity(CustomerServiceNavigation.phoneListIntent(requireActivity()))
            CustomerServiceType.APPOINTMENT_BOOKING -> {
                if(sessionStore.session.isLoggedIn) {
                    openAppointmentBooking()
                } else {
                    // Same login-first route as the assistant, but appointmentLauncher opens
                    // booking after a successful login.
                    val intent = loginIntent(requireActivity(), SlimLoginInformation(), null)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    appointmentLauncher.launch(intent)
                }

            }
            // Opens whatever link handleComplaintLinks last saved in storage; a link that failed
            // URL validation was never saved.
            CustomerServiceType.COMPLAINT -> WebBrowserUtil.openWebBrowser(loadStoredValue(BankDataStorageConfig.ComplainLink), activity, "se.belleto.calritix.common.AwesomeActivity.dialogTagNoBrowser", null, false)
            // The intent is built and started only while the fragment is attached to an activity;
            // otherwise nothing happens.
            CustomerServiceType.MESSAGING -> activity?.let { CustomerServiceNavigation.messagingIntent(it, true, null) }?.let { startActivity(it) }
            CustomerServiceType.PHONE_BANK -> Logger.debug(TAG, "PHONE_BANK not applicable here", null)
        }
    }

    /**
     * The type and subType extras are the same pair that setUpSections checks with
     * isIntentAvailable before showing the booking item.
     */
    private fun openAppointmentBooking() {
        val intent = requireActivity().salesAndServicesIntent()
            .putExtras(
                bundleOf(
                    "type" to "GENERAL",
                    "subType" to "APPOINTMENT_ADVISORY"
                )
            )

        startActivity(intent)
    }

    private fun notifyListener(type: CustomerServiceType) {
        // onAttach has already rejected hosts that are not listeners, so this cast only has to
        // handle a detached fragment, where activity is null and the call is skipped.
        val activity = activity as CustomerServiceListener?
        if (activity != null) {
            activity.onCustomerServiceTypeSelected(type)
        }
    }

    private fun updateItems() {
        // The adapter is emptied and the old decoration removed first, so repeated rebuilds do not
        // stack items or dividers.
        val groupAdapter = groupAdapter
        groupAdapter.clear()
        listItemDecoration?.let { recyclerView.removeItemDecoration(it) }

        val sessionState = sessionStore.session

        // The app config picks between two layouts: a flat list with icons, or a layout with a
        // virtual assistant block, headers and NBA recommendations.
        if (AppConfigStore.get().showCustomerServiceListFlow) {
            val pageTitle = OakPageTitleItem(R.string.customer_service_title)
            groupAdapter.add(pageTitle)
            groupAdapter.add(mainSection)

            groupAdapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_smartphone,
                    firstLineConfig = TextConfig(OakText(R.string.customer_service_item_phone_list_title), null),
                    secondLineConfig = TextConfig(OakText(R.string.customer_service_item_phone_list_description), null),
                    onItemClick = { notifyListener(CustomerServiceType.PHONE_LIST) }
                )
            )

            // Messaging is offered only to logged-in users who are not youth customers.
            if (sessionState.isLoggedIn && sessionState.customerType != CustomerType.YOUTH) {
                groupAdapter.add(
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_messages,
                        firstLineConfig = TextConfig(OakText(R.string.customer_service_item_message_title), null),
                        secondLineConfig = TextConfig(OakText(R.string.customer_service_item_message_description), null),
                        onItemClick = { notifyListener(CustomerServiceType.MESSAGING) }
                    )
                )
            }

            if (AppConfigStore.get().showCustomerServiceListFlow) {

                val isTelePhoneBankAvailable = TdeLinkProvider.getIdentity("TelephoneBanking")
                val isBankIdAvailable = TdeLinkProvider.getIdentity("MobileBankIdIssuedByBelleto")
                val isMigrationCompleted = TdeLinkProvider.getIdentity("Entitlement")

                // The phone bank item needs all three identities from TdeLinkProvider; if any one
                // is false the item is left out.
                if (isTelePhoneBankAvailable && isBankIdAvailable && isMigrationCompleted) {
                    groupAdapter.add(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_settings,
                            firstLineConfig = TextConfig(OakText(R.string.customer_service_item_phonebank_title), null),
                            secondLineConfig = TextConfig(OakText(R.string.customer_service_item_phonebank_description), null),
                            onItemClick = { notifyListener(CustomerServiceType.PHONE_BANK) }
                        )
                    )
                }
            }

            groupAdapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_star,
                    firstLineConfig = TextConfig(OakText(R.string.customer_service_item_feedback_title), null),
                    secondLineConfig = TextConfig(OakText(R.string.customer_service_item_feedback_description), null),
                    onItemClick = { notifyListener(CustomerServiceType.FEEDBACK) }
                )
            )

            groupAdapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_feedback,
                    firstLineConfig = TextConfig(OakText(R.string.customer_service_item_complaint_title), null),
                    secondLineConfig = TextConfig(OakText(R.string.customer_service_item_complaint_description), null),
                    onItemClick = { notifyListener(CustomerServiceType.COMPLAINT) }
                )
            )

            // The decoration added by the previous rebuild is removed at the start of updateItems,
            // so only one decoration is kept on the RecyclerView.
            recyclerView.apply {
                // The same condition that shows the virtual assistant block in the other layout is
                // passed to the divider, although that block is not added in this layout.
                val shouldExtendedDivider = with(sessionStore.session) {
                    VirtualAssistantAuthorization.isVirtualAssistantEnabled &&
                        (!isVirtualAssistantActive || !AppConfigStore.get().isGdprAccepted) &&
                            !isCustomerServiceEnabled()
                }

                val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.oak_divider)
                // When the divider drawable cannot be loaded, a height of 0 is passed and no
                // drawable is set on the decoration.
                CustomerServiceDividerItemDecoration(
                    divDrawableHeight = dividerDrawable?.intrinsicHeight ?: 0,
                    parentViewContext = context,
                    shouldExtendedDivider = shouldExtendedDivider
                ).also {
                    if (dividerDrawable != null) {
                        it.setDrawable(dividerDrawable)
                    }
                    addItemDecoration(it)
                    listItemDecoration = it
                }
            }
        } else {
            val loggedIn = sessionStore.session.isLoggedIn
            // This is true only for a logged-in user on a non-Swedish locale: a Swedish locale
            // makes the first term false, and a logged-out user on another locale makes the second
            // term false.
            val hideGoToPhoneList = !AppLocale.isSwedish() && (loggedIn || AppLocale.isSwedish())

            val isNoneYouth = sessionStore.session.customerType != CustomerType.YOUTH
            // Example: a logged-in youth customer gets no message item, but since isNoneYouth is
            // false, showPhoneListItem stays true and the phone list item is shown.
            val showSendMsgItem = loggedIn && isNoneYouth
            val showPhoneListItem = !(hideGoToPhoneList && isNoneYouth)

            with(sessionStore.session) {
                // The assistant block is shown when the assistant is enabled, it is inactive or
                // GDPR is not accepted, and isCustomerServiceEnabled() is false.
                if (VirtualAssistantAuthorization.isVirtualAssistantEnabled &&
                    (!isVirtualAssistantActive || !AppConfigStore.get().isGdprAccepted) &&
                            !isCustomerServiceEnabled())
                {
                    val headerItem = OakHeaderItem(
                        OakText(getString(R.string.customer_service_item_virtual_assistant_title))
                    )
                    groupAdapter.add(headerItem)
                    groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    val chatTextItem = ConversationAnswerItem(
                        getString(R.string.customer_service_item_virtual_assistant_welcome_message)
                    )
                    groupAdapter.add(chatTextItem)
                    groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    val btn = OakButtonItem(
                        Button.PRIMARY,
                        OakText(
                            if (isLoggedIn) {
                                // A null assistant session counts as having no session, so the
                                // label reads "start chat" rather than "continue chat".
                                if (VirtualAssistantSessionStore.session?.hasSession() == true)
                                    getString(R.string.customer_service_item_virtual_assistant_continue_chat_button)
                                else
                                    getString(R.string.customer_service_item_virtual_assistant_start_chat_button)
                            } else getString(R.string.customer_service_item_virtual_assistant_login_and_start_chat_button)
                        ),
                        {
                            // The button goes through handleItemClick, so a logged-out user is
                            // sent to login before the assistant opens.
                            handleItemClick(CustomerServiceType.VIRTUAL_ASSISTANT)
                        }
                    )
                    groupAdapter.add(btn)
                    groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            }

            // Headers Section
            groupAdapter.add(headerSection)

            // Section showing Go to phone list item and Send message item
            // * Go to phone list item is hidden only for non youth who are logged in
            //   and not using Swedish locale.
            // * Send message item shows if non youth is logged in, using Swedish locale
            //   and the send message button is enabled in the app config.
            if(showPhoneListItem) {
                // headerSection is already in the adapter, so filling it here puts the sub-header
                // just above the phone list item; setUpSections may write the same content, and
                // update replaces it instead of adding it twice.
                addHeaderItems()
                val gotToPhoneListTitle = getString(R.string.customer_service_item_phone_list_title)
                val gotToPhoneListTitleItem = OakListItem(firstLineConfig = TextConfig(OakText(gotToPhoneListTitle), null), onItemClick = {
                    notifyListener(CustomerServiceType.PHONE_LIST)
                })
                groupAdapter.add(gotToPhoneListTitleItem)
            }

            // The send message item needs a Swedish locale, the config switch and a logged-in
            // non-youth user all at once.
            if(AppLocale.isSwedish() && AppConfigStore.get().showSendMessageButton && showSendMsgItem) {
                val sendMessageItem = getString(R.string.customer_service_send_button_description)
                val sendMessageItemTitle = OakListItem(firstLineConfig = TextConfig(OakText(sendMessageItem), null), onItemClick = {
                    notifyListener(CustomerServiceType.MESSAGING)
                })
                groupAdapter.add(sendMessageItemTitle)
            }

            // mainSection goes after the contact items, so the booking item, when present, shows
            // below them.
            groupAdapter.add(mainSection)
            groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            val feedbackTitle = OakHeaderItem(OakText(getString(R.string.customer_service_item_feedback_title)))
            groupAdapter.add(feedbackTitle)

            val feedbackDescriptionItem = OakListItem(firstLineConfig = TextConfig(OakText(getString(R.string.customer_service_item_feedback_description_mix)), null), onItemClick = {
                notifyListener(CustomerServiceType.FEEDBACK)
            })
            groupAdapter.add(feedbackDescriptionItem)

            val complaintTitleItem = OakListItem(firstLineConfig = TextConfig(OakText(getString(R.string.customer_service_item_complaint_title)), null), onItemClick = {
                notifyListener(CustomerServiceType.COMPLAINT)
            })
            groupAdapter.add(complaintTitleItem)

            // nbaSection is in the adapter only while the flag is on, which is the same flag
            // onViewCreated checks before starting the NBA setup.
            if (featureFlagStore.isEnabled(FEATURE_CUSTOMER_SERVICE_NBA_ENABLED)) {
                groupAdapter.add(nbaSection)
            }

            groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // Dividers are drawn for button and conversation-answer layouts, and header layouts
            // are registered without one.
            val oakDecoration = OakItemDecoration
                    .Builder(recyclerView.context)
                    .addDividerLayout(R.layout.oak_button_item_layout)
                    .addLayout(R.layout.oak_header_layout)
                    .addDividerLayout(R.layout.conversation_answer_item)
                    .build()
            // This decoration is stored so the next updateItems can remove it.
            recyclerView.addItemDecoration(oakDecoration)
            listItemDecoration = oakDecoration
        }

        // A new layout manager is set on every rebuild along with the adapter.
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = groupAdapter
    }

    private fun handleComplaintLinks(links: List<WCMLinkItem>) {
        // Only the first item with key "Complainlink" is used; other links in the list are
        // ignored.
        val complainLinkResponse = links.find { it.key == "Complainlink" }

        val complaintLink = Uri.decode(complainLinkResponse?.getValue())
        // The decoded value is saved only if it is non-null and a valid URL, so an invalid value
        // leaves any earlier stored link in place.
        if (complaintLink != null && URLUtil.isValidUrl(complaintLink)) {
            saveStoredValue(BankDataStorageConfig.ComplainLink, complaintLink)
        }

        // The link counts as requested even when none was found or saved, which stops
        // onViewCreated from asking again.
        complaintLinkRequested = true
        updateItems()
    }

    private fun addHeaderItems() {
        val headerItem = listOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(
                OakText(getString(R.string.customer_service_item_sub_header))
            )
        )
        // Replaces the header section's content, so calling this several times still leaves a
        // single header.
        headerSection.update(headerItem, true)
    }

    private fun setUpNba() {
        // Recommendations for the "BOTTOM" slot are put into nbaSection.
        val sectionMap = mapOf("BOTTOM" to nbaSection)
        setUpNbaObservers(sectionMap, nbaViewModel, nbaLauncher, "customer-service", recyclerView)
        // Observers are set up before the fetch so the first result has somewhere to go.
        nbaViewModel.fetchRecommendations("CUSTOMER_SERVICE")
    }

    private fun setUpSections(isLoggedOut: Boolean) {
        val isLoggedIn = sessionStore.session.isLoggedIn

        if (isLoggedOut) {
            // Uses the same test as hideGoToPhoneList in updateItems (logged in and not Swedish),
            // so the header is cleared only where the phone list item would be hidden.
            if (!AppLocale.isSwedish() && (isLoggedIn || AppLocale.isSwedish())) {
                headerSection.clear()
            }
            // Clearing mainSection removes the booking item; the next updateItems keeps the
            // section but shows it empty.
            mainSection.clear()
        } else {
            // Booking for a logged-in user needs the dynamic-form flag and an available GENERAL /
            // APPOINTMENT_ADVISORY intent from the loaded intents.
            val isDynamicFormAppointmentItemEnabled =
                featureFlagStore.isEnabled("CRM_SaS_DynamicForms_Appointment_Booking") &&
                        intentServiceViewModel.isIntentAvailable(
                            "GENERAL",
                            "APPOINTMENT_ADVISORY"
                        )

            // Example: with this flag on and no login, the item is shown even though no intents
            // were loaded, since intents load only for logged-in users.
            val isLoggedOutBookAppointmentItemEnabled =
                featureFlagStore.isEnabled("CRM_SaS_DynamicForms_Logged_Out_Appointment_Booking") &&
                        !isLoggedIn

            // Returning here leaves mainSection as it was, so a booking item added earlier is not
            // removed by this path.
            if(!isDynamicFormAppointmentItemEnabled && !isLoggedOutBookAppointmentItemEnabled) return

            addHeaderItems()
            val bookAppointmentItem = OakListItem(
                firstLineConfig = TextConfig(
                    OakText(getString(R.string.customer_service_item_appointment_booking_title)),
                    null
                )
            ) {
                handleItemClick(CustomerServiceType.APPOINTMENT_BOOKING)
            }
            // The section ends up with exactly this one item, whatever it held before.
            mainSection.update(
                listOf(bookAppointmentItem),
                true
            )
        }
    }

    //endregion

    companion object {
        // region Constants

        private const val TAG = "ExampleBank.Mobile"

        /**
         * Matches the id given to WcmCallback in onViewCreated, so onExchangeResponse and
         * onWcmErrorResponse can recognise the reply.
         */
        private const val EXCHANGE_ID_COMPLAINT_LINK = "exchangeIdGetComplaintLink"

        /**
         * Bundle key for complaintLinkRequested, written in onSaveInstanceState and read in
         * onCreate.
         */
        private const val SAVED_COMPLAINT_LINK_REQUESTED = "savedComplaintLinkRequestSent"

        /**
         * One flag controls both the NBA setup in onViewCreated and whether nbaSection is added to
         * the list.
         */
        private const val FEATURE_CUSTOMER_SERVICE_NBA_ENABLED = "sb-1227_CustomerServicePageNBAContainer"

        // endregion
    }
}
