/*
 * Base fragment for alert settings screens: it keeps the fetched general subscriptions, quote
 * alert and research alert responses, and decides whether a checkbox may turn a subscription on or
 * must show an error, new-savings or permission dialog. Every request goes through sendRequest,
 * which records the last request, callback class and exchange id so that pending result codes
 * 201..212 can resend it. Pending result codes 213–217 approve agreements or delete alerts using
 * stored links and ids, then null the affected cached responses. Responses, pending deletions and
 * the last request are written to the instance state bundle and read back in onCreate. A
 * per-exchange progress flag decides when content is shown.
 */
package se.belleto.calritix.settings

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.BelletoFirebase
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.view.AdapterLinearLayout
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.model.notifications.AddressType
import se.belleto.calritix.general.model.notifications.Subscription
import se.belleto.calritix.general.model.notifications.SubscriptionStatus
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.general.service.notifications.MonitorSubscriptionsGetResponse
import se.belleto.calritix.general.service.notifications.MonitorSubscriptionsPutRequest
import se.belleto.calritix.general.service.notifications.SecuritiesNotificationResearchGetResponse
import se.belleto.calritix.general.service.notifications.SecuritiesNotificationResearchIsinCodeGetResponse
import se.belleto.calritix.general.service.notifications.SecuritiesQuoteAlertEstimationGetResponse
import se.belleto.calritix.general.service.notifications.SecuritiesQuoteAlertsGetResponse
import se.belleto.calritix.general.util.LinkUtil
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickStatus
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession
import se.belleto.calritix.savingsinvestments.tde.service.GetCustodiesResponse
import se.belleto.calritix.savingsinvestments.tobemoved.EquityAnalysisOpenNewSavingsFragment
import se.belleto.calritix.settings.adapter.BaseSettingsItem
import se.belleto.calritix.settings.adapter.SettingsAdapter
import se.belleto.calritix.settings.adapter.SettingsItem
import se.belleto.calritix.uicomponent.CheckBox
import se.belleto.calritix.uicomponent.BelletoHelpAreaHost

/**
 * Subclasses supply showGeneralAgreement, which result code 213 calls when the interceptor API is
 * in use.
 */
abstract class AlertSettingsFragment : FirebaseFragment(), SettingsItem.SettingsItemListener {
    /**
     * Null means not fetched or discarded after an update; onSubscriptionStatusChanged then treats
     * every type as unavailable.
     */
    @JvmField
    var generalSubscriptions: MonitorSubscriptionsGetResponse? = null
    /**
     * Set only when the general subscriptions request fails; showSubscriptionErrorDialog reads it
     * to choose the not-enabled message.
     */
    @JvmField
    var generalSubscriptionsError: TdeErrorResponse? = null
    @JvmField
    var quoteAlertEstimation: SecuritiesQuoteAlertEstimationGetResponse? = null
    var quoteAlerts: SecuritiesQuoteAlertsGetResponse? = null
    @JvmField
    var researchAlerts: SecuritiesNotificationResearchGetResponse? = null
    var researchIsinCodeAlerts: SecuritiesNotificationResearchIsinCodeGetResponse? = null
    /**
     * Target of a pending equity alert deletion, used by pending result codes 216/217; it takes
     * precedence over researchAlertLinkToDelete.
     */
    var equityAlertIdToDelete: String? = null
    var researchAlertLinkToDelete: Link? = null
    /**
     * These three are written together by sendRequest and read together when result codes 201..212
     * repeat the last request.
     */
    var lastRequest: TdeRestRequest? = null
    var lastCallbackClass: Class<out HttpResponse>? = null
    var lastExchangeId: String? = null
    /**
     * Type the user has just asked to enable; isPendingSubscription reports it until
     * generalSubscriptions shows it as subscribed.
     */
    @JvmField
    var userActivatedSubscriptionType: Subscription.Type? = null
    /**
     * Only saved and restored here; nothing in this class reads it.
     */
    @JvmField
    var needToSendGetMenuRequest = false
    @JvmField
    var hasGeneralAgreement: Boolean = false

    /**
     * The progress flag is cleared first so that the check at the end already counts this exchange
     * as finished. Each known exchange id casts the response to its expected type, and a different
     * type throws; unknown ids only update progress.
     */
    override fun onExchangeResponse(response: HttpResponse, exchangeId: String, bundle: Bundle?) {
        setExchangeInProgress(exchangeId, false)

        when (exchangeId) {
            "exchangeIdGetQuoteAlertAgreement" -> quoteAlertEstimation = response as SecuritiesQuoteAlertEstimationGetResponse?
            "exchangeIdAddSecurityResearchAlertSubscription" -> userActivatedSubscriptionType = null
            "exchangeIdSecuritiesResearchAlertSubscriptionsResponse" -> researchAlerts = response as SecuritiesNotificationResearchGetResponse?
            "exchangeIdGetMenu" -> sessionStore.setMenuItems((response as MenuResponse).menuItems)
            "exchangeIdGetSecuritiesQuoteAlertSubscriptions" -> quoteAlerts = response as SecuritiesQuoteAlertsGetResponse?
            "exchangeIdGetGeneralSubscriptions" -> generalSubscriptions = response as MonitorSubscriptionsGetResponse?
            "exchangeIdGetCustodies" -> {
                val custodies = response as GetCustodiesResponse
                // Custodies are only kept for an authenticated session
                if (sessionStore.getSession().isLoggedIn) {
                    SavingsInvestmentsLibMobileBankSession.custodies = custodies
                }
            }
            else -> { }
        }

        // Content stays hidden while any exchange is still marked in progress.
        setContentShown(!hasExchangesInProgress())
    }

    /**
     * Every result code, whatever its value, also ends a pending user activation.
     */
    override fun onResultCode(resultCode: Int, bundle: Bundle?) {
        super.onResultCode(resultCode, bundle)

        // The request codes this class passes to callbacks (202, 204, 205, 206 and 209) all fall
        // in this range, so a result for any of them navigates back.
        if (resultCode in 201..212) {
            onBackPressed()
        } else if (resultCode == 216 || resultCode == 217) {
            // Codes 216/217 drop both deletion targets here; onPendingResultCode reads them for
            // the same codes.
            equityAlertIdToDelete = null
            researchAlertLinkToDelete = null
        }

        userActivatedSubscriptionType = null
    }

    /**
     * The status reflects whether the help text is shown at this moment: EXPAND if it is visible,
     * otherwise COLLAPSE.
     */
    final override fun onHelpAreaReady(item: SettingsItem, host: BelletoHelpAreaHost) {
        val context = host.context

        val title = context.resources.getString(item.labelRes)
        val helpText = host.helpTextView
        val status = if (helpText.isShown) ClickStatus.EXPAND else ClickStatus.COLLAPSE

        val analyticsClick = AnalyticsClickData(title, ClickType.QUESTION_MARK, ClickGroup.CONTENT, status, null, null)
        Analytics.trackClick(analyticsClick)
    }

    abstract fun showGeneralAgreement()

    /**
     * Only a failed general subscriptions request is handled here: its progress flag is cleared
     * and the error kept for the error dialog. All other errors go to the superclass, and content
     * visibility is recomputed either way.
     */
    final override fun onErrorResponse(error: TdeErrorResponse, exchangeId: String, bundle: Bundle?) {
        if (exchangeId == "exchangeIdGetGeneralSubscriptions") {
            setExchangeInProgress(exchangeId, false)
            generalSubscriptionsError = error
        } else {
            super.onErrorResponse(error, exchangeId, bundle)
        }

        setContentShown(!hasExchangesInProgress())
    }

    /**
     * Returning true lets the checkbox change at once. Unchecking always returns true after
     * sending the update, while every enabling path returns false, so a checkbox is turned on only
     * through updateCheckBoxState.
     */
    override fun onSubscriptionStatusChanged(status: SubscriptionStatus, checkBox: CheckBox): Boolean {
        val title = checkBox.label?.toString() ?: ""
        val analyticsStatus = if (status.enabled) ClickStatus.ENABLE else ClickStatus.DISABLE
        val analyticsClick = AnalyticsClickData(title, ClickType.CHECK_BOX, ClickGroup.CONTENT, analyticsStatus, null, null)
        Analytics.trackClick(analyticsClick)

        if (status.enabled) {
            val type = status.type
            val asgr = generalSubscriptions
            val currentCustody = SavingsInvestmentsLibMobileBankSession.custodies

            // True when the type needs no custody, or when custodies are loaded and valid. For a
            // type that needs custody while custodies is still null, this is false and requestMenu
            // becomes true.
            val hasValidCustody = !type.requiresValidCustody() || (currentCustody?.hasValidCustody() == true)
            val requestMenu = asgr == null || !asgr.isAvailable(type) || !hasValidCustody
            // Only queried where it is needed
            val hasDevicePermission = { NotificationManagerCompat.from(ApplicationContext.context!!).areNotificationsEnabled() }

            when {
                !requestMenu && hasDevicePermission() -> {
                    // Only the pending type is recorded here; no update request is sent on this
                    // path.
                    userActivatedSubscriptionType = type
                    return false
                }
                asgr == null || !asgr.isAvailable(type) -> {
                    showSubscriptionErrorDialog(type)
                    return false
                }
                type.requiresValidCustody() && currentCustody?.hasValidCustody() != true -> {
                    // With the interceptor API a missing custody shows the same error dialog;
                    // otherwise a dialog offering a new savings account is shown, reusing one
                    // already present under its tag.
                    if (AppConfigStore.current().useInterceptorApi()) {
                        showSubscriptionErrorDialog(type)
                    } else {
                        (findDialogFragment("se.belleto.calritix.savingsinvestments.EquityAnalysisOpenNewSavingsFragment") as EquityAnalysisOpenNewSavingsFragment?
                            ?: EquityAnalysisOpenNewSavingsFragment().also {
                                val title = R.string.sni_new_savings_account_alert_title
                                val description = R.string.sni_settings_research_alert_no_securities_service_link

                                it.putArguments(title, description, showsFocusedHeader())
                            }).let(this::showDialogFragment)
                    }

                    return false
                }
                !hasDevicePermission() -> {
                    // The positive button opens this app's details page in system settings;
                    // without an attached context nothing is shown.
                    context?.let {
                        AlertDialog.Builder(it)
                                .setCancelable(true)
                                .setTitle(R.string.error_dialog_notification_general_setting_is_off_title)
                                .setMessage(R.string.application_permission_denied)
                                .setNegativeButton(R.string.generic_cancel, null)
                                .setPositiveButton(R.string.generic_continue) { _, _ ->
                                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", it.packageName, null)))
                                }
                                .show()
                    }

                    return false
                }
            }
        } else {
            // Disabling sends the update straight away, without any of the enabling checks.
            updateSubscription(status.type, false)
            return true /* Allow unchecking without confirmation*/
        }

        return false
    }

    /**
     * The not-enabled message is chosen unless the interceptor API is on and either the
     * DivisionPrivateCorporate link is absent, or the FetchMonitorSubscriptions link exists with
     * no stored fetch error. For example, interceptor on, division link present, fetch link
     * present but an error stored gives the not-enabled message.
     */
    fun showSubscriptionErrorDialog(type: Subscription.Type) {
        val useInterceptorApi = AppConfigStore.current().useInterceptorApi()
        val divisionService = TdeLinkProvider
        val notificationServiceEnabled = useInterceptorApi &&
                (!divisionService.hasLink("DivisionPrivateCorporate") || divisionService.getLink("FetchMonitorSubscriptions") != null && generalSubscriptionsError == null)

        val message = if (!notificationServiceEnabled) {
            R.string.generalErrorNotificationsServiceNotEnabled
        } else if (type.isSniSubscription) {
            R.string.error_dialog_notification_sni_cannot_be_set
        } else {
            R.string.error_dialog_notification_general_cannot_be_set
        }

        (findDialogFragment("se.belleto.calritix.settings.InformationAreaFragment") as InformationAreaFragment?
            ?: InformationAreaFragment().also {
                val title = R.string.error_dialog_notification_cannot_be_set_title
                val description = message
                it.putArguments(title, description, showsFocusedHeader())
            }).let(this::showDialogFragment)
    }

    /**
     * True only for the user-activated type while it is not confirmed; a null generalSubscriptions
     * counts as not subscribed, so the type stays pending.
     */
    fun isPendingSubscription(type: Subscription.Type): Boolean {
        if (userActivatedSubscriptionType != type) {
            return false
        }

        return generalSubscriptions?.isSubscribed(type) != true
    }

    /**
     * Nothing is sent, and no state changes, when the update link or the push token is missing.
     */
    fun updateSubscription(type: Subscription.Type, enabled: Boolean) {
        val fcmToken = BelletoFirebase.getPushToken()
        val link = TdeLinkProvider.getLink("UpdateMonitorSubscriptions")

        if (link != null && !TextUtils.isEmpty(fcmToken)) {
            val request = MonitorSubscriptionsPutRequest(link, fcmToken, AddressType.NOTIFICATION, SubscriptionStatus(enabled, type))
            val callback = TdeRestCallback(this, SimpleTdeRestResponse::class.java, 202, "exchangeIdSetGeneralSubscription")

            sendRequest(request, callback)

            // The cached subscriptions are dropped once the update is sent, so checks no longer
            // use the old state.
            generalSubscriptions = null

            // FRAUD_SECURITY_INFORMATION stays pending after its update is sent; every other type
            // ends its pending activation here.
            if (type != Subscription.Type.FRAUD_SECURITY_INFORMATION) {
                userActivatedSubscriptionType = null
            }
        }
    }

    /**
     * Only the first item with the given type is synced, and the loop ends there even when its
     * checkbox view is not found.
     */
    fun updateCheckBoxState(type: Subscription.Type, adapter: SettingsAdapter, content: AdapterLinearLayout) {
        for (i in 0 until adapter.count) {
            val item = adapter.getItem(i) as BaseSettingsItem<*>?

            if (item is SettingsItem && type == item.type) {
                val checkBoxId = item.checkBoxId
                val root = content.getItemView(i)
                val checkBox: CheckBox? = root.findViewById(checkBoxId)

                if (checkBox != null) {
                    val listener = item.listener
                    // The item's listener is detached while the state is set so the programmatic
                    // change reaches no listener; it is put back afterwards.
                    item.listener = null

                    val subscriptionsResponse = generalSubscriptions
                    // Missing subscriptions count as unsubscribed, so the checkbox is unchecked.
                    val enabled = subscriptionsResponse?.isSubscribed(type) ?: false
                    val currentStatus = SubscriptionStatus(enabled, type)
                    // Always true here, as the item was matched on this type, so only stateChanged
                    // decides whether anything is updated.
                    val typeChanged = item.type == currentStatus.type
                    val stateChanged = item.checked != currentStatus.enabled

                    if (typeChanged && stateChanged) {
                        item.checked = currentStatus.enabled
                        checkBox.setChecked(enabled)
                    }

                    item.listener = listener
                }
                return
            }
        }
    }

    /**
     * The request is recorded before it runs, so pending result codes 201..212 can repeat it. The
     * returned value is the callback's request code.
     */
    override fun sendRequest(request: TdeRestRequest, callback: TdeRestCallback<*>): Int {
        lastRequest = request
        lastCallbackClass = callback.responseClass
        lastExchangeId = callback.exchangeId
        executeRequest(request, callback)
        setExchangeInProgress(callback.exchangeId, true)
        return callback.requestCode
    }

    fun sendLinkRequest(link: Link, callback: TdeRestCallback<*>) {
        val request = TdeLinkRequest(link)
        sendRequest(request, callback)
    }

    /**
     * researchAlerts and generalSubscriptionsError are not part of the saved state, so after a
     * restore they start as null.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        bundle?.let {
            generalSubscriptions = bundle.getParcelable("savedSubscriptionsGetResponse")
            quoteAlertEstimation = bundle.getParcelable("savedSecuritiesQuoteAlertEstimationGetResponse")
            quoteAlerts = bundle.getParcelable("savedSecuritiesQuoteAlertGetResponse")
            lastCallbackClass = bundle.getSerializable("savedLastTdeLinkRequestCallbackResponseClass") as Class<out HttpResponse>?
            lastExchangeId = bundle.getString("savedLastExchangeId")
            lastRequest = bundle.getParcelable<Link>("savedLastTdeLinkRequest")?.let { TdeLinkRequest(it) }
            userActivatedSubscriptionType = bundle.getSerializable("savedUserActivatedSubscriptionType") as Subscription.Type?
            needToSendGetMenuRequest = bundle.getBoolean("savedNeedToSendGetMenuRequest")
            equityAlertIdToDelete = bundle.getString("savedEquityAlertItemToDeleteId")
            researchAlertLinkToDelete = bundle.getParcelable("savedResearchAlertItemToDeleteLink")
            researchIsinCodeAlerts = bundle.getParcelable("savedSecuritiesNotificationResearchIsinCodeGetResponse")
            // A missing key reads as no general agreement.
            hasGeneralAgreement = bundle.getBoolean("savedHasGeneralAgreement", false)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putParcelable("savedSubscriptionsGetResponse", generalSubscriptions)
        bundle.putParcelable("savedSecuritiesQuoteAlertEstimationGetResponse", quoteAlertEstimation)
        bundle.putParcelable("savedSecuritiesQuoteAlertGetResponse", quoteAlerts)
        bundle.putSerializable("savedLastTdeLinkRequestCallbackResponseClass", lastCallbackClass)
        bundle.putString("savedLastExchangeId", lastExchangeId)
        // Only the request's link is kept: after a restore the request is repeated as that link.
        bundle.putParcelable("savedLastTdeLinkRequest", lastRequest?.link)
        bundle.putSerializable("savedUserActivatedSubscriptionType", userActivatedSubscriptionType)
        bundle.putBoolean("savedNeedToSendGetMenuRequest", needToSendGetMenuRequest)
        bundle.putString("savedEquityAlertItemToDeleteId", equityAlertIdToDelete)
        bundle.putParcelable("savedResearchAlertItemToDeleteLink", researchAlertLinkToDelete)
        bundle.putParcelable("savedSecuritiesNotificationResearchIsinCodeGetResponse", researchIsinCodeAlerts)
        bundle.putBoolean("savedHasGeneralAgreement", hasGeneralAgreement)
    }

    /**
     * Unlike onResultCode, these codes start follow-up requests using the stored links, ids and
     * responses.
     */
    final override fun onPendingResultCode(resultCode: Int, bundle: Bundle?) {
        super.onPendingResultCode(resultCode, bundle)

        when (resultCode) {
            // Repeat the last request
            in 201..212 -> {
                // The resent callback uses the result code as its request code. If the callback
                // class or exchange id is missing, the elvis return leaves the whole method and
                // nothing is sent.
                lastRequest?.let {
                    val rescheduledCallback = TdeRestCallback(this, lastCallbackClass
                        ?: return, resultCode, lastExchangeId
                        ?: return)
                    sendRequest(it, rescheduledCallback)
                }
            }
            // With the interceptor API the agreement is recorded and left to the subclass;
            // otherwise the fraud security subscription is enabled directly.
            213 -> {
                if (AppConfigStore.current().useInterceptorApi()) {
                    hasGeneralAgreement = true
                    showGeneralAgreement()
                } else {
                    updateSubscription(Subscription.Type.FRAUD_SECURITY_INFORMATION, true)
                    generalSubscriptions = null
                }
            }
            // The quote alert agreement is approved through the estimation's next link. The caches
            // are dropped only when that link exists.
            214 -> {
                val nextLink = quoteAlertEstimation?.nextLink
                if (nextLink != null) {
                    val callback = TdeRestCallback(this, SimpleTdeLinksResponse::class.java,
                            209, "exchangeIdSecuritiesQuoteAlertApproveAgreement")
                    sendLinkRequest(nextLink, callback)

                    generalSubscriptions = null
                    quoteAlertEstimation = null
                    quoteAlerts = null
                }
            }
            215 -> {
                // The research alerts' next link is used only while their agreement is unapproved.
                // If researchAlerts is approved or null, the ISIN code agreement link is used, and
                // with neither link nothing is sent.
                val nextLink = researchAlerts?.takeIf { !it.hasApprovedAgreement() }?.nextLink ?: researchIsinCodeAlerts?.agreementLink
                if (nextLink != null) {
                    val callback = TdeRestCallback(this, SimpleTdeLinksResponse::class.java,
                            205, "exchangeIdApproveSecuritiesResearchAlertAgreement")
                    sendLinkRequest(nextLink, callback)
                }

                // These caches are dropped even when no approval request was sent.
                generalSubscriptions = null
                researchAlerts = null
                researchIsinCodeAlerts = null

            }
            216, 217 -> {
                // The elvis applies only when no equity id is pending, since the let block
                // otherwise yields Unit; equity deletion therefore always wins when both targets
                // are set.
                equityAlertIdToDelete?.let {
                    val deleteLink = TdeLinkProvider.findLink("SecuritiesAlertCancel")

                    if (deleteLink != null) {
                        // The alert id is filled into the aAlertId parameter of the cancel link
                        // before it is requested.
                        LinkUtil.replaceParameter("aAlertId", it, deleteLink)

                        val callback = TdeRestCallback(this, SimpleTdeLinksResponse::class.java, 204, "exchangeIdDeleteSecuritiesQuoteAlertSubscription")
                        sendLinkRequest(deleteLink, callback)
                    }

                    // The quote alerts and the pending id are cleared even when no cancel link was
                    // found.
                    quoteAlerts = null
                    equityAlertIdToDelete = null
                } ?: researchAlertLinkToDelete?.let {
                    val callback = TdeRestCallback(this, SimpleTdeRestResponse::class.java,
                            206,
                            "exchangeIdRemoveSecurityResearchAlertSubscription")
                    sendLinkRequest(it, callback)
                    researchAlerts = null
                    researchAlertLinkToDelete = null
                }
            }
        }
    }

}
