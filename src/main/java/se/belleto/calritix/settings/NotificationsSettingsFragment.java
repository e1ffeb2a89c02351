/*
 * Shows the user's notification subscriptions in four groups: payments, contact messages,
 * securities and card (CBPR). Each group is a header view plus an AdapterLinearLayout filled from
 * a SettingsAdapter. The adapters are built once in onViewCreated and then restored from saved
 * state, so check marks survive re-creation. Loading and subscribing is driven by
 * refreshSubscriptions. It runs again after every exchange response, and each run sends at most
 * one request or opens at most one dialog. This walks a fixed order: push token, profile menu,
 * monitor subscriptions, custodies, agreements and pending subscriptions, and finally re-syncing
 * the check boxes.
 */
package se.belleto.calritix.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.BelletoFirebase;
import se.belleto.calritix.common.service.BelletoFirebaseMessagingService;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.CustomerType;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.core.services.DebugPrefsService;
import se.belleto.calritix.feature.periodtransactions.ui.DeferredRunnable;
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.ActionListener;
import se.belleto.calritix.general.fragments.AlertDialogFragment;
import se.belleto.calritix.general.model.notifications.AddressType;
import se.belleto.calritix.general.model.notifications.Subscription;
import se.belleto.calritix.general.model.notifications.SubscriptionStatus;
import se.belleto.calritix.general.service.auth.MenuRequest;
import se.belleto.calritix.general.service.auth.MenuResponse;
import se.belleto.calritix.general.service.notifications.MonitorSubscriptionsGetRequest;
import se.belleto.calritix.general.service.notifications.MonitorSubscriptionsGetResponse;
import se.belleto.calritix.general.service.notifications.SecuritiesNotificationResearchGetResponse;
import se.belleto.calritix.general.service.notifications.SecuritiesQuoteAlertEstimationGetResponse;
import se.belleto.calritix.general.view.HeaderView;
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession;
import se.belleto.calritix.savingsinvestments.tde.service.GetCustodiesResponse;
import se.belleto.calritix.savingsinvestments.tobemoved.AgreementDialogFragment;
import se.belleto.calritix.settings.adapter.BaseSettingsItem;
import se.belleto.calritix.settings.adapter.SettingsAdapter;
import se.belleto.calritix.settings.adapter.SettingsItem;
import se.belleto.calritix.uicomponent.CheckBox;
import se.belleto.calritix.uicomponent.BelletoButton;

/**
 * Shares its subscription state with AlertSettingsFragment: userActivatedSubscriptionType,
 * generalSubscriptions, quoteAlertEstimation, researchAlerts and the request flags are read and
 * cleared here but declared there.
 */
public class NotificationsSettingsFragment extends AlertSettingsFragment {

    /**
     * Payment group: rejected payments, incoming e-invoices and, with extended notifications,
     * incoming Swish payments. The header is created in code in bindViews; the list comes from the
     * layout.
     */
    public HeaderView paymentHeader;
    public AdapterLinearLayout paymentList;
    public SettingsAdapter paymentAdapter;

    /**
     * Contact message group, built only when contact messages are enabled and the customer is not
     * YOUTH.
     */
    public HeaderView cmHeader;
    public AdapterLinearLayout cmList;
    public SettingsAdapter cmAdapter;

    /**
     * Securities group (finished orders, stop loss, rate events, research), built only for
     * non-YOUTH customers with extended notifications or a ProfileCoordinationNumber link.
     */
    public HeaderView sniHeader;
    public AdapterLinearLayout sniList;
    public SettingsAdapter sniAdapter;

    /**
     * Card group holding the single CBPR item; unlike the other groups it is built for every
     * customer type.
     */
    public HeaderView cardsHeader;
    public AdapterLinearLayout cardsList;
    public SettingsAdapter cardAdapter;

    /**
     * Header button flags, passed in through newInstance and kept across re-creation through
     * onSaveInstanceState.
     */
    public boolean backButtonVisible;
    public boolean closeButtonVisible;
    /**
     * When true, onViewCreated opens the CBPR details dialog and scrolls to the card list. It is
     * set only by newInstance and is not written to the saved state.
     */
    public boolean showCbprDetails;

    public ScrollView scrollView;

    /**
     * Fields are assigned directly rather than through arguments, so onCreate must restore them
     * from the saved Bundle after process death.
     */
    public static NotificationsSettingsFragment newInstance(boolean backButtonVisible,
                                                            boolean closeButtonVisible,
                                                            boolean showCbprDetails) {
        NotificationsSettingsFragment fragment = new NotificationsSettingsFragment();
        fragment.backButtonVisible = backButtonVisible;
        fragment.closeButtonVisible = closeButtonVisible;
        fragment.showCbprDetails = showCbprDetails;
        return fragment;
    }

    @Override
    public final boolean hasFocusedHeader() {
        return true;
    }

    /**
     * Headers are created in code because each list receives its header later, through setHeader,
     * in onViewCreated. The SMS deactivated notice starts hidden in the layout and is revealed
     * only for non-YOUTH customers.
     */
    @Override
    public final void bindViews(View root) {
        paymentHeader = new HeaderView(root.getContext());
        paymentList = root.findViewById(R.id.fragment_settings_notifications_payment_list);

        cmHeader = new HeaderView(root.getContext());
        cmList = root.findViewById(R.id.fragment_settings_notifications_cm_list);

        sniHeader = new HeaderView(root.getContext());
        sniList = root.findViewById(R.id.fragment_settings_notifications_sni_list);

        cardsHeader = new HeaderView(root.getContext());
        cardsList = root.findViewById(R.id.fragment_settings_notifications_cards_list);

        scrollView = root.findViewById(R.id.fragment_settings_notifications_parent_scrollview);

        boolean ownerIsMinor = SessionStoreKt.sessionStore.getSession().getCustomerType() == CustomerType.YOUTH;

        if (!ownerIsMinor) {
            root.findViewById(R.id.fragment_settings_notifications_sms_deactivated_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final String getFragmentTag() {
        return "se.belleto.calritix.settings.NotificationsSettingsFragment";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_settings_notifications;
    }

    /**
     * Reads the button flags at call time, so the values restored in onCreate are the ones used.
     */
    @Override
    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.settings_notifications,
                backButtonVisible, closeButtonVisible);
    }

    /**
     * Subscription changes are not applied to the check boxes directly; refreshSubscriptions
     * decides whether more requests or dialogs are needed before updateCheckStates runs.
     */
    @Override
    public final void onSubscriptionsUpdated() {
        refreshSubscriptions();
    }

    /**
     * The agreement dialog is chosen and shown inside refreshSubscriptions (request code 213), so
     * showing it is just another refresh pass.
     */
    @Override
    public final void showGeneralAgreement() {
        refreshSubscriptions();
    }

    /**
     * The base class decides whether the change took effect. A refresh is started only when that
     * left a subscription type awaiting activation, which sends the pending request or asks for an
     * agreement first.
     */
    @Override
    public final boolean onSubscriptionStatusChanged(SubscriptionStatus status, CheckBox checkBox) {
        boolean changed = super.onSubscriptionStatusChanged(status, checkBox);

        if (userActivatedSubscriptionType != null) {
            refreshSubscriptions();
        }

        return changed;
    }

    /**
     * Advances one step per call and returns. Because onExchangeResponse calls it again after each
     * response, a full run sends the profile menu, monitor subscriptions and custodies requests in
     * turn, then handles the pending subscription. When nothing is left to do, it only re-syncs
     * the check boxes.
     */
    public final void refreshSubscriptions() {
        // Responses and token callbacks can arrive after the view is gone; returning here keeps
        // later steps from touching released views.
        if (isViewDestroyed()) {
            return;
        }

        // Subscriptions are fetched for the notification address, so nothing is loaded until the
        // device has a push token.
        String pushToken = BelletoFirebase.getToken();
        if (TextUtils.isEmpty(pushToken)) {
            // Wait for a push token before loading subscriptions
            if (tokenCallback == null) {
                BelletoFirebaseMessagingService.tokenListener = tokenCallback = token -> refreshSubscriptions();
            }
            return;
        }

        // The menu request (code 210) is sent at most once. The flag is cleared even when the
        // ProfileMenu link is missing, so the chain moves on to the next step instead of stopping
        // here.
        if (needToSendGetMenuRequest) {
            Link link = TdeLinkProvider.INSTANCE.getLink("ProfileMenu");
            if (link != null) {
                TdeRestCallback<MenuResponse> callback = new TdeRestCallback<>(this,
                        MenuResponse.class, 210, "exchangeIdGetMenu");
                sendRequest(new MenuRequest(link), callback);
            }
            needToSendGetMenuRequest = false;
        } else if (TdeLinkProvider.findLink("FetchMonitorSubscriptions") != null
                && generalSubscriptions == null && generalSubscriptionsError == null) {
            String token = BelletoFirebase.getToken();
            Link link = TdeLinkProvider.findLink("FetchMonitorSubscriptions");
            if (link != null && !TextUtils.isEmpty(token)) {
                MonitorSubscriptionsGetRequest monitorSubscriptionsGetRequest = new MonitorSubscriptionsGetRequest(link, AddressType.NOTIFICATION);
                TdeRestCallback<MonitorSubscriptionsGetResponse> callback = new TdeRestCallback<>(this,
                        MonitorSubscriptionsGetResponse.class, 201, "exchangeIdGetGeneralSubscriptions");
                // A 403 answer is listed as a handled error code for this exchange, so it reaches
                // the fragment's own handling along with the other responses.
                callback.handledErrorCodes = new int[] {403};
                sendRequest(monitorSubscriptionsGetRequest, callback);
            }
        } else if (TdeLinkProvider.findLink("SecuritiesCustodies") != null
                && SavingsInvestmentsLibMobileBankSession.custodies == null) {
            Link link = TdeLinkProvider.findLink("SecuritiesCustodies");
            if (link != null) {
                sendLinkRequest(link, new TdeRestCallback<>(this,
                        GetCustodiesResponse.class, 211, "exchangeIdGetCustodies"));
            }
        } else if (userActivatedSubscriptionType != null) {
            MonitorSubscriptionsGetResponse response = generalSubscriptions;
            // Ask for the general agreement before any pending subscription is updated
            if ((response == null || !response.isSubscribed(Subscription.Type.FRAUD_SECURITY_INFORMATION)) &&
                    (!AppConfigStore.getInstance().supportsExtendedNotifications()
                            || (response == null || !response.isAgreementAccepted()) && !hasGeneralAgreement)) {
                String ag = (response != null) ? response.getAgreementText() : null;
                // With no agreement text (including when generalSubscriptions is null) or a paused
                // fragment, nothing is shown and the pending subscription stays waiting.
                if (!isPaused() && ag != null) {
                    AlertDialogFragment dialog = AlertDialogFragment.create(213,
                            this,
                            getString(R.string.settings_notifications_user_agreement_title),
                            ag,
                            getString(R.string.generic_approve),
                            getString(R.string.generic_cancel));
                    showAlert(dialog);
                }
            } else {
                // Pending types are tried in this fixed order, and only the first match is updated
                // per call. The rate event and research branches are reached only when their links
                // exist; otherwise the chain falls through to CBPR.
                if (isPendingSubscription(Subscription.Type.REJECTED_PAYMENTS)) {
                    updateSubscription(Subscription.Type.REJECTED_PAYMENTS, true);
                } else if (isPendingSubscription(Subscription.Type.INCOMING_E_INVOICE)) {
                    updateSubscription(Subscription.Type.INCOMING_E_INVOICE, true);
                } else if (isPendingSubscription(Subscription.Type.SWISH_INCOMING_PAYMENTS)) {
                    updateSubscription(Subscription.Type.SWISH_INCOMING_PAYMENTS, true);
                } else if (isPendingSubscription(Subscription.Type.RECEIVED_KONTAKTEN_MESSAGE)) {
                    updateSubscription(Subscription.Type.RECEIVED_KONTAKTEN_MESSAGE, true);
                } else if (isPendingSubscription(Subscription.Type.TRIGGER_STOP_LOSS)) {
                    updateSubscription(Subscription.Type.TRIGGER_STOP_LOSS, true);
                } else if (isPendingSubscription(Subscription.Type.FINISHED_ORDER)) {
                    updateSubscription(Subscription.Type.FINISHED_ORDER, true);
                } else if (isPendingSubscription(Subscription.Type.RATE_EVENT) &&
                        TdeLinkProvider.INSTANCE.getLink("SecuritiesAlertEstimation") != null) {
                    // Three calls in turn: fetch the estimation and its agreement (code 207), then
                    // show the agreement dialog (code 214) until it is accepted, then subscribe.
                    if (quoteAlertEstimation == null) {
                        Link link = TdeLinkProvider.INSTANCE.getLink("SecuritiesAlertEstimation");
                        if (link != null) {
                            sendLinkRequest(link, new TdeRestCallback<>(this,
                                    SecuritiesQuoteAlertEstimationGetResponse.class,
                                    207, "exchangeIdGetQuoteAlertAgreement"));
                        }
                    } else if (!quoteAlertEstimation.isAgreementAccepted()) {
                        String agreementText = quoteAlertEstimation.getAgreementText();

                        // The dialog keeps a reference to this fragment and uses request code 214,
                        // which onResultCode handles by re-syncing the check boxes.
                        AgreementDialogFragment dialog = new AgreementDialogFragment();
                        dialog.requestCode = 214;
                        dialog.titleRes = R.string.settings_notifications_user_agreement_title;
                        dialog.agreementText = agreementText;
                        dialog.notificationsFragment = this;
                        dialog.bindAcceptButton();
                        showDialog(dialog);
                    } else {
                        updateSubscription(Subscription.Type.RATE_EVENT, true);
                    }
                } else if (isPendingSubscription(Subscription.Type.SECURITIES_RESEARCH) &&
                        TdeLinkProvider.INSTANCE.getLink("SecuritiesNotificationsResearch") != null) {
                    // Same three steps as rate events, using exchange code 212 for the fetch and
                    // request code 215 for the agreement dialog.
                    if (researchAlerts == null) {
                        Link link = TdeLinkProvider.INSTANCE.getLink("SecuritiesNotificationsResearch");
                        if (link != null) {
                            sendLinkRequest(link, new TdeRestCallback<>(this,
                                    SecuritiesNotificationResearchGetResponse.class,
                                    212, "exchangeIdSecuritiesResearchAlertSubscriptionsResponse"));
                        }
                    } else if (!researchAlerts.isAgreementAccepted()) {
                        String agreementText = researchAlerts.getAgreementText();

                        AgreementDialogFragment dialog = new AgreementDialogFragment();
                        dialog.requestCode = 215;
                        dialog.titleRes = R.string.settings_notifications_user_agreement_title;
                        dialog.agreementText = agreementText;
                        dialog.notificationsFragment = this;
                        dialog.bindAcceptButton();
                        showDialog(dialog);
                    } else {
                        updateSubscription(Subscription.Type.SECURITIES_RESEARCH, true);
                    }
                } else if (isPendingSubscription(Subscription.Type.CBPR)) {
                    updateSubscription(Subscription.Type.CBPR, true);
                }
            }
        } else {
            // Nothing left to load or activate, so the check boxes are set from the current
            // subscription data.
            updateCheckStates();
        }
    }

    @Override
    public final void onResultCode(int requestCode, Bundle res) {
        super.onResultCode(requestCode, res);
        switch (requestCode) {
            case 213:
            case 214:
            case 215:
                updateCheckStates();
                break;
        }
    }

    @Override
    public final void onExchangeResponse(HttpResponse response, String exchangeId, Bundle loadingProgressData) {
        super.onExchangeResponse(response, exchangeId, loadingProgressData);
        refreshSubscriptions();
    }

    /**
     * Updates only groups whose adapter and list exist, using the same conditions that decide
     * whether onViewCreated built them. The local flag holds supportsExtendedNotifications, which
     * gates both the Swish item and the securities group.
     */
    public final void updateCheckStates() {
        boolean swishIncomingPaymentsSubscription = AppConfigStore.getInstance().supportsExtendedNotifications();

        if (paymentAdapter != null && paymentList != null) {
            updateCheckBoxState(Subscription.Type.REJECTED_PAYMENTS, paymentAdapter, paymentList);
            updateCheckBoxState(Subscription.Type.INCOMING_E_INVOICE, paymentAdapter, paymentList);
            if (swishIncomingPaymentsSubscription) {
                updateCheckBoxState(Subscription.Type.SWISH_INCOMING_PAYMENTS, paymentAdapter, paymentList);
            }
        }

        if (cmAdapter != null && cmList != null) {
            updateCheckBoxState(Subscription.Type.RECEIVED_KONTAKTEN_MESSAGE, cmAdapter, cmList);
        }

        if ((swishIncomingPaymentsSubscription || TdeLinkProvider.INSTANCE.hasLink("ProfileCoordinationNumber")) &&
                sniAdapter != null &&
                sniList != null) {
            updateCheckBoxState(Subscription.Type.TRIGGER_STOP_LOSS, sniAdapter, sniList);
            updateCheckBoxState(Subscription.Type.FINISHED_ORDER, sniAdapter, sniList);
            updateCheckBoxState(Subscription.Type.RATE_EVENT, sniAdapter, sniList);
            updateCheckBoxState(Subscription.Type.SECURITIES_RESEARCH, sniAdapter, sniList);
        }

        // Only the adapter is checked here because cardsList is always bound in bindViews and the
        // card group is always built.
        if (cardAdapter != null) {
            updateCheckBoxState(Subscription.Type.CBPR, cardAdapter, cardsList);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            paymentAdapter = savedInstanceState.getParcelable(SAVED_PAYMENT_NOTIFICATION_ADAPTER);
            cmAdapter = savedInstanceState.getParcelable(SAVED_CM_NOTIFICATION_ADAPTER);
            sniAdapter = savedInstanceState.getParcelable(SAVED_SNI_NOTIFICATION_ADAPTER);
            cardAdapter = savedInstanceState.getParcelable(SAVED_CARD_NOTIFICATION_ADAPTER);
            backButtonVisible = savedInstanceState.getBoolean(SAVED_BACK_BUTTON_VISIBLE);
            closeButtonVisible = savedInstanceState.getBoolean(SAVED_CLOSE_BUTTON_VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        // Refreshing on resume also picks up a push token or a pending subscription left over from
        // before the pause.
        super.onResume();
        if (!isPaused()) {
            FragmentManager fragmentManager = getFragmentManager();
            AwesomeFragment equityAnalysisOpenNewSavingsFragment = fragmentManager != null
                    ? (AwesomeFragment) fragmentManager.findFragmentByTag("se.belleto.calritix.savingsinvestments.EquityAnalysisOpenNewSavingsFragment") : null;
            // Refresh subscriptions only when the equity analysis fragment is not shown
            if (equityAnalysisOpenNewSavingsFragment == null) {
                refreshSubscriptions();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_BACK_BUTTON_VISIBLE, backButtonVisible);
        outState.putBoolean(SAVED_CLOSE_BUTTON_VISIBLE, closeButtonVisible);
        outState.putParcelable(SAVED_PAYMENT_NOTIFICATION_ADAPTER, paymentAdapter);
        outState.putParcelable(SAVED_CM_NOTIFICATION_ADAPTER, cmAdapter);
        outState.putParcelable(SAVED_SNI_NOTIFICATION_ADAPTER, sniAdapter);
        outState.putParcelable(SAVED_CARD_NOTIFICATION_ADAPTER, cardAdapter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The debug buttons share one LayoutParams object with a double spacing margin on every
        // side except the bottom.
        if (DebugPrefsService.Companion.isDebugEnabled()) {
            int spaceSize = getResources().getDimensionPixelSize(R.dimen.oak_spacing_double);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(spaceSize, spaceSize, spaceSize, 0);

            LinearLayout debugButtonLayout = view.findViewById(R.id.fragment_settings_notifications_debug_buttons);
            // Clearing first stops buttons from piling up when the view is created again with the
            // same layout.
            debugButtonLayout.removeAllViews();
            
            // Each button below is inflated from the primary button layout and bound to a lambda
            // that runs one debug command through executeCommand with a null second argument.
            BelletoButton createIncomingEInvoiceButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            createIncomingEInvoiceButton.setText("Skapa e-faktura (Norrvik sp)");
            createIncomingEInvoiceButton.setLayoutParams(layoutParams);
            InstrumentationCallbacks.q(createIncomingEInvoiceButton, v ->
                    executeCommand(new DebugCreateIncomingEInvoiceNotification("8052"), null));
            debugButtonLayout.addView(createIncomingEInvoiceButton);

            BelletoButton createDefaultAccountPaymentErrorButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            createDefaultAccountPaymentErrorButton.setLayoutParams(layoutParams);
            createDefaultAccountPaymentErrorButton.setText("Avvisad betalning med fel (Norrvik sp)");
            InstrumentationCallbacks.q(createDefaultAccountPaymentErrorButton, v ->
                    executeCommand(new DebugCreateRejectedPaymentNotification("8052", RejectedPaymentDefaultAccount.INSTANCE), null));
            debugButtonLayout.addView(createDefaultAccountPaymentErrorButton);

            BelletoButton createUserPaymentErrorButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            createUserPaymentErrorButton.setLayoutParams(layoutParams);
            createUserPaymentErrorButton.setText("Avvisad betalning fel användare");
            InstrumentationCallbacks.q(createUserPaymentErrorButton, v ->
                    executeCommand(new DebugCreateRejectedPaymentNotification("8052", RejectedPaymentDefaultUser.INSTANCE), null));
            debugButtonLayout.addView(createUserPaymentErrorButton);

            BelletoButton localBankErrorButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            localBankErrorButton.setLayoutParams(layoutParams);
            localBankErrorButton.setText("Avvisad betalning (Norrvik sp)");
            InstrumentationCallbacks.q(localBankErrorButton, v ->
                    executeCommand(new DebugCreateRejectedPaymentNotification("8052", "Average debug reason."), null));
            debugButtonLayout.addView(localBankErrorButton);

            BelletoButton otherBankErrorButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            otherBankErrorButton.setLayoutParams(layoutParams);
            otherBankErrorButton.setText("Avvisad betalning (Lindhamns sp)");
            InstrumentationCallbacks.q(otherBankErrorButton, v ->
                    executeCommand(new DebugCreateRejectedPaymentNotification("8041", "Average debug reason."), null));
            debugButtonLayout.addView(otherBankErrorButton);

            BelletoButton nonExistingBankErrorButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            nonExistingBankErrorButton.setLayoutParams(layoutParams);
            nonExistingBankErrorButton.setText("Avvisad betalning (bank finns inte)");
            // The button text says this bank code does not exist, so this button checks the
            // rejected payment notice for an unknown bank.
            InstrumentationCallbacks.q(nonExistingBankErrorButton, v ->
                    executeCommand(new DebugCreateRejectedPaymentNotification("0000", "Average debug reason."), null));
            debugButtonLayout.addView(nonExistingBankErrorButton);

            BelletoButton tradeEventButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            tradeEventButton.setLayoutParams(layoutParams);
            tradeEventButton.setText("Skapa kurshändelse");
            InstrumentationCallbacks.q(tradeEventButton, v ->
                    executeCommand(new DebugCreateTradeEventNotification(), null));
            debugButtonLayout.addView(tradeEventButton);

            BelletoButton finishedOrderButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            finishedOrderButton.setLayoutParams(layoutParams);
            finishedOrderButton.setText("Avslutad order");
            InstrumentationCallbacks.q(finishedOrderButton, v ->
                    executeCommand(new DebugCreateClosuresNotification(), null));
            debugButtonLayout.addView(finishedOrderButton);

            BelletoButton thresholdLimitReachedButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            thresholdLimitReachedButton.setLayoutParams(layoutParams);
            thresholdLimitReachedButton.setText("TSL reached");
            InstrumentationCallbacks.q(thresholdLimitReachedButton, v ->
                    executeCommand(new DebugCreateThresholdReachedNotification(), null));
            debugButtonLayout.addView(thresholdLimitReachedButton);

            BelletoButton personalMessageButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            personalMessageButton.setLayoutParams(layoutParams);
            personalMessageButton.setText("Skapa personligt meddelande notifikation");
            InstrumentationCallbacks.q(personalMessageButton, v ->
                    executeCommand(new DebugCreatePersonalMessageNotification(), null));
            debugButtonLayout.addView(personalMessageButton);

            BelletoButton fraudMessageButton = (BelletoButton) View.inflate(view.getContext(),
                    R.layout.button_primary, null);
            fraudMessageButton.setLayoutParams(layoutParams);
            fraudMessageButton.setText("Skicka ett fraud message");
            InstrumentationCallbacks.q(fraudMessageButton, v ->
                    executeCommand(new DebugCreateFraudSecurityInformationNotification(), null));
            debugButtonLayout.addView(fraudMessageButton);

            debugButtonLayout.setVisibility(View.VISIBLE);
        }

        if (!isViewDestroyed()) {
            boolean ownerIsMinor = SessionStoreKt.sessionStore.getSession().getCustomerType() == CustomerType.YOUTH;
            // Payments
            if (!ownerIsMinor) {
                paymentHeader.setText(R.string.settings_notifications_payments_title);
                paymentList.setHeader(paymentHeader);

                if (paymentAdapter == null) {

                    ArrayList<BaseSettingsItem> items = new ArrayList<>();
                    items.add(new SettingsItem(Subscription.Type.REJECTED_PAYMENTS,
                                R.string.settings_notifications_rejected_payments, R.string.generic_empty,
                                false));

                    items.add(new SettingsItem(Subscription.Type.INCOMING_E_INVOICE,
                                R.string.settings_notifications_incoming_einvoice, R.string.generic_empty,
                                false));

                    if (AppConfigStore.getInstance().supportsExtendedNotifications()) {
                        items.add(new SettingsItem(Subscription.Type.SWISH_INCOMING_PAYMENTS,
                                    R.string.settings_notifications_swish_incoming_payments, R.string.generic_empty,
                                    false));
                    }


                    // Zero and the two false flags are passed the same way to every adapter in
                    // this fragment.
                    paymentAdapter = new SettingsAdapter(items, 0,
                            false, false);
                }

                paymentAdapter.setListener(this);
                paymentList.setAdapter(paymentAdapter);
                paymentList.refresh();

                // Same gate as in updateCheckStates. If it changes here, it must change there too,
                // or the check boxes will be updated for a group that does not exist.
                if (AppConfigStore.getInstance().supportsExtendedNotifications()
                        || TdeLinkProvider.INSTANCE.hasLink("ProfileCoordinationNumber")) {
                    sniHeader.setText(R.string.settings_notifications_sni_title);
                    sniList.setHeader(sniHeader);

                    if (sniAdapter == null) {
                        ArrayList<BaseSettingsItem> items = new ArrayList<>();
                        items.add(new SettingsItem(Subscription.Type.FINISHED_ORDER,
                                R.string.settings_notifications_closures_sni_delivery_2));

                        items.add(new SettingsItem(Subscription.Type.TRIGGER_STOP_LOSS,
                                R.string.settings_notifications_trigger_stop_loss_sni_delivery_2));

                        // Rate events and research items carry help text and a true flag, which
                        // the plain two-argument items do not. Both are the types that need an
                        // agreement before refreshSubscriptions subscribes them.
                        items.add(new SettingsItem(Subscription.Type.RATE_EVENT,
                                R.string.settings_notifications_quote_alerts, R.string.settings_notifications_quote_alerts_help,
                                true));

                        items.add(new SettingsItem(Subscription.Type.SECURITIES_RESEARCH,
                                R.string.settings_notifications_research, R.string.settings_notifications_research_help,
                                true));

                        sniAdapter = new SettingsAdapter(items, 0, false, false);
                    }

                    sniAdapter.setListener(this);
                    sniList.setAdapter(sniAdapter);
                    sniList.setVisibility(View.VISIBLE);
                    sniList.refresh();
                }
            }

            // Cm
            if (AppConfigStore.getInstance().isContactMessagesEnabled()
                    && SessionStoreKt.sessionStore.getSession().getCustomerType() != CustomerType.YOUTH) {
                cmHeader.setText(R.string.settings_notifications_cm_title);
                cmList.setHeader(cmHeader);

                if (cmAdapter == null) {
                    ArrayList<BaseSettingsItem> items = new ArrayList<>();
                    items.add(new SettingsItem(Subscription.Type.RECEIVED_KONTAKTEN_MESSAGE,
                            R.string.settings_notifications_cm_message));

                    cmAdapter = new SettingsAdapter(items, 0, false, false);
                }

                cmAdapter.setListener(this);
                cmList.setAdapter(cmAdapter);
                cmList.refresh();
            }

            // Card
            cardsHeader.setText(R.string.settings_notifications_cbpr_title);
            cardsList.setHeader(cardsHeader);

            if(cardAdapter == null) {
                ArrayList<BaseSettingsItem> cardsItems = new ArrayList<>();
                SettingsItem cbprItem;

                // Non-YOUTH customers get a help link text, and the item's handler opens the CBPR
                // details dialog on the parent fragment manager. YOUTH customers get the same item
                // without them.
                if (SessionStoreKt.sessionStore.getSession().getCustomerType() != CustomerType.YOUTH) {
                    cbprItem = new SettingsItem(Subscription.Type.CBPR,
                            R.string.settings_notifications_cbpr_description, R.string.settings_notifications_cbpr_help,
                            R.string.empty_label, true,
                            R.string.settings_notifications_cbpr_help_link_text);
                    cbprItem.newsHelper = type -> new CbprNotificationDetailsFragment().show(getParentFragmentManager(),
                            CbprNotificationDetailsFragment.class.getCanonicalName());
                }
                else {
                    cbprItem = new SettingsItem(Subscription.Type.CBPR,
                            R.string.settings_notifications_cbpr_description, R.string.settings_notifications_cbpr_help,
                            true);
                }
                cardsItems.add(cbprItem);

                cardAdapter = new SettingsAdapter(cardsItems, 0,
                        false, false);
            }

            cardAdapter.setListener(this);
            cardsList.setAdapter(cardAdapter);
            cardsList.setVisibility(View.VISIBLE);
            cardsList.refresh();

            // The scroll is posted because cardsList has no final top position until layout has
            // run; calling smoothScrollTo right away would use a stale offset.
            if (showCbprDetails) {
                CbprNotificationDetailsFragment dialog = new CbprNotificationDetailsFragment();
                dialog.show(getParentFragmentManager(), CbprNotificationDetailsFragment.class
                        .getCanonicalName());

                scrollView.post(() -> scrollView.smoothScrollTo(0, cardsList.getTop()));
            }
        }
    }

    /**
     * For each item, finds the first item with the same type and sets both its enabled flag and
     * its check box. Example: items REJECTED_PAYMENTS and INCOMING_E_INVOICE, with i=0 matching
     * j=0 and i=1 matching j=1. If two items share a type, only the first one is changed, twice. A
     * null adapter does nothing.
     */
    public static void setItemsEnabled(boolean enabled, SettingsAdapter adapter,
                                       AdapterLinearLayout adapterList) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Subscription.Type type = ((SettingsItem) adapter.getItem(i)).type;
                // Find the first item of this type and toggle its check box
                for (int j = 0; j < adapter.getCount(); j++) {
                    BaseSettingsItem item = (BaseSettingsItem) adapter.getItem(j);
                    if (item instanceof SettingsItem) {
                        SettingsItem subscription = (SettingsItem) item;
                        if (type == subscription.type) {
                            int id = subscription.checkBoxId;
                            CheckBox checkBox =
                                    adapterList.getItemView(j).findViewById(id);
                            // If the row has no check box with that id, the item's enabled flag is
                            // left unchanged too, so the flag and the view stay in step.
                            if (checkBox != null) {
                                subscription.enabled = enabled;
                                checkBox.setEnabled(enabled);
                            }
                            // Stops after the first type match, whatever the check box lookup
                            // found.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void setInputEnabled(boolean enabled) {
        super.setInputEnabled(enabled);
        if (TdeLinkProvider.findLink("FetchMonitorSubscriptions") == null ||
                generalSubscriptions != null || generalSubscriptionsError != null) {
            setItemsEnabled(enabled, paymentAdapter, paymentList);
        }

        if (cmAdapter != null && cmList != null) {
            setItemsEnabled(enabled, cmAdapter, cmList);
        }

        if (sniAdapter != null && sniList != null) {
            setItemsEnabled(enabled, sniAdapter, sniList);
        }

        if (cardAdapter != null) {
            setItemsEnabled(enabled, cardAdapter, cardsList);
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate. Changing one breaks restore of that
     * value.
     */
    private static final String SAVED_PAYMENT_NOTIFICATION_ADAPTER = "savedPaymentNotificationAdapter";
    private static final String SAVED_CM_NOTIFICATION_ADAPTER = "savedCmNotificationAdapter";
    private static final String SAVED_SNI_NOTIFICATION_ADAPTER = "savedSniNotificationAdapter";
    private static final String SAVED_CARD_NOTIFICATION_ADAPTER = "savedCardNotificationAdapter";
    private static final String SAVED_BACK_BUTTON_VISIBLE = "savedBackButtonVisible";
    private static final String SAVED_CLOSE_BUTTON_VISIBLE = "savedCloseButtonVisible";
}
