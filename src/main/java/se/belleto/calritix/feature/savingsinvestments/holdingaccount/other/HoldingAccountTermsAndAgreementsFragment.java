/*
 * Shows a holding's name and account number above two lists of legal documents, agreements and
 * conditions, which are fetched from a link passed in the launching activity's intent. onCreate
 * reads the intent extras and any saved state. onViewCreated fills the views and requests the
 * lists only when no response is already held. onExchangeResponse either stores the lists or opens
 * the tapped document's returned address with ACTION_VIEW, and then it repopulates.
 * savedDocumentLink marks the document request in flight and is shared by showDocument,
 * onRetryRequest and the response handler; any REST error dismisses the screen.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.salesandservices.IntentExtras;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.LegalDocument;
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingDocumentResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingDocumentsResponse;
import android.net.Uri;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.list.adapter.SimpleAdapter;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * Screen listing a holding's agreements and conditions; tapping a document fetches its link and
 * opens its address in the device's viewer.
 */
public class HoldingAccountTermsAndAgreementsFragment extends AwesomeFragment implements PdfUtil.PdfUtilListener {

    /**
     * Bundle keys for the state kept across recreation: the pending document link and the fetched
     * list response, so a recreated screen neither refetches the lists nor loses a pending
     * document retry.
     */
    private static final String SAVED_DOCUMENT_LINK = "savedDocumentLink";
    private static final String SAVED_PORTFOLIO_HOLDINGS_DOCUMENT_RESPONSE = "savedPortfolioHoldingDocumentsResponse";

    /**
     * Request codes handed to each TdeRestCallback; onRetryRequest switches on them to choose
     * which request to send again.
     */
    private static final int PORTFOLIO_HOLDINGS_DOCUMENTS = 200;
    private static final int PORTFOLIO_HOLDINGS_DOCUMENT = 201;

    /**
     * Exchange ids serve both as keys for setLoading and as the switch key in onExchangeResponse,
     * so a request's spinner is cleared under the same id it was set with.
     */
    private static final String REQUEST_PORTFOLIO_HOLDINGS_DOCUMENTS = "exchangeIdGetPortfolioHoldingDocumentsResponse";
    private static final String REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT = "exchangeIdGetPortfolioHoldingDocumentResponse";

    /**
     * Intent extra keys read directly in onCreate below Android 13; from TIRAMISU on, the holding
     * type and document link are read through IntentExtras helpers instead.
     */
    private static final String EXTRA_NAME = "extraName";
    private static final String EXTRA_PORTFOLIO_HOLDING_TYPE = "extraPortfolioHoldingType";
    private static final String EXTRA_FULLY_FORMATTED_NUMBER = "extraFullyFormattedNumber";
    private static final String EXTRA_DOCUMENT_LINK = "extraDocumentLink";

    public View rootView;
    public PortfolioHoldingType holdingType;
    public String accountName;
    public String accountNumber;
    /**
     * Null until the list request returns or saved state restores it; while null, populateViews
     * leaves both lists untouched and requestDocuments fetches.
     */
    public PortfolioHoldingDocumentsResponse holdingDocumentsResponse;
    /**
     * Link from the launching intent that the list request is built from; when it is absent, no
     * lists are ever requested.
     */
    public Link documentLink;
    /**
     * Link of the document request in flight: set when a request is sent, cleared when its
     * response arrives, and saved in the bundle so a retry after recreation can send it again.
     */
    public Link savedDocumentLink;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_account_agreements_and_conditions;
    }

    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.holding_terms_and_conditions_title, false, true);
    }

    public final boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        attachToContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored response makes requestDocuments skip the network call when the view is
        // created.
        if (savedInstanceState != null) {
            savedDocumentLink = savedInstanceState.getParcelable(SAVED_DOCUMENT_LINK);
            holdingDocumentsResponse = savedInstanceState.getParcelable(SAVED_PORTFOLIO_HOLDINGS_DOCUMENT_RESPONSE);
        }

        Activity activity = getActivity();

        Intent intent = activity != null ? activity.getIntent() : null;

        this.accountName = intent != null ? intent.getStringExtra(EXTRA_NAME) : null;

        PortfolioHoldingType holdingType = null;

        if (intent != null) {
            Serializable holdingTypeSerializable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                holdingTypeSerializable = IntentExtras.getPortfolioHoldingType(intent);
            } else {
                Serializable serializableExtra = intent.getSerializableExtra(EXTRA_PORTFOLIO_HOLDING_TYPE);
                // Below TIRAMISU the extra is type-checked, so an extra of another type becomes
                // null rather than failing at the cast below.
                holdingTypeSerializable = serializableExtra instanceof PortfolioHoldingType ? serializableExtra : null;
            }
            holdingType = (PortfolioHoldingType) holdingTypeSerializable;
        }

        this.holdingType = holdingType;

        this.accountNumber = intent != null ? intent.getStringExtra(EXTRA_FULLY_FORMATTED_NUMBER) : null;

        Link documentLink = null;

        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                documentLink = IntentExtras.getDocumentLink(intent);
            } else {
                documentLink = intent.getParcelableExtra(EXTRA_DOCUMENT_LINK);
            }
        }

        this.documentLink = documentLink;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_DOCUMENT_LINK, savedDocumentLink);
        outState.putParcelable(SAVED_PORTFOLIO_HOLDINGS_DOCUMENT_RESPONSE, holdingDocumentsResponse);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view;

        populateViews();
        requestDocuments();
    }

    /**
     * Runs on view creation and again after every response, so each call sets fresh adapters and
     * click listeners; the intent values are written each time even when no lists are held yet.
     */
    public final void populateViews() {
        BelletoTextView accountNameView = this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_account_name);
        accountNameView.setText(accountName);

        BelletoTextView accountNumberView = this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_account_number);
        accountNumberView.setText(accountNumber);

        PortfolioHoldingDocumentsResponse response = this.holdingDocumentsResponse;

        if(response != null) {
            AdapterLinearLayout agreementsList = this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_agreements_list);
            AdapterLinearLayout conditionsList = this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_conditions_list);

            List<LegalDocument> documentsList = response.getAgreements();
            List<LegalDocument> agreements = CollectionUtil.toArrayList(documentsList);

            agreementsList.setAdapter(new DocumentsListAdapter(agreements));
            agreementsList.refresh();
            // The listener indexes the same list given to the adapter, so row position i maps to
            // the document shown in that row.
            agreementsList.setOnItemClickListener((adapterView, view, i, l) -> showDocument(agreements.get(i)));
            agreementsList.setVisibility(View.VISIBLE);

            List<LegalDocument> conditionDocuments = response.getConditions();
            List<LegalDocument> conditions = CollectionUtil.toArrayList(conditionDocuments);

            conditionsList.setAdapter(new DocumentsListAdapter(conditions));
            conditionsList.refresh();
            conditionsList.setOnItemClickListener((adapterView, view, i, l) -> showDocument(conditions.get(i)));
            conditionsList.setVisibility(View.VISIBLE);

            // The lists are made visible even when empty; the separate "none" label is what tells
            // the user a category has no documents.
            if (CollectionUtil.isNullOrEmpty(agreements)) {
                this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_agreements_none).setVisibility(View.VISIBLE);
            }

            if (CollectionUtil.isNullOrEmpty(conditions)) {
                this.rootView.findViewById(R.id.fragment_account_agreements_and_conditions_conditions_none).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when a response is already held, for example after a restore, or when no link
     * came in the intent.
     */
    public final void requestDocuments() {
        PortfolioHoldingDocumentsResponse response = this.holdingDocumentsResponse;

        if(response == null) {
            Link link = this.documentLink;

            if (link != null) {
                TdeLinkRequest request = new TdeLinkRequest(link);
                TdeRestCallback callback = new TdeRestCallback<>(this, PortfolioHoldingDocumentsResponse.class, PORTFOLIO_HOLDINGS_DOCUMENTS, REQUEST_PORTFOLIO_HOLDINGS_DOCUMENTS);
                // The loading state is set under the exchange id that onExchangeResponse clears
                // when the response arrives.
                setLoading(REQUEST_PORTFOLIO_HOLDINGS_DOCUMENTS, true);
                executeRequest(request, callback);
            }
        }
    }

    private void showDocument(LegalDocument document) {
        Link documentLink = document.getLink();

        if(documentLink != null) {
            // A tap on the document whose request is still pending sends no new request, which
            // keeps repeated taps from opening the same PDF twice.
            if(!documentLink.equals(this.savedDocumentLink)) {
                TdeLinkRequest request = new TdeLinkRequest(documentLink);
                TdeRestCallback callback = new TdeRestCallback<>(this, PortfolioHoldingDocumentResponse.class, PORTFOLIO_HOLDINGS_DOCUMENT, REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT);
                setLoading(REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT, true);
                executeRequest(request, callback);

                // Recorded only after the request is sent, so onRetryRequest knows which link to
                // resend.
                this.savedDocumentLink = documentLink;
            }
        }
    }

    @Override
    public final void onRetryRequest(int requestCode, Bundle retryData) {
        switch (requestCode) {
            case PORTFOLIO_HOLDINGS_DOCUMENTS: {
                // Resending the list goes back through requestDocuments, so it is skipped if a
                // response has arrived in the meantime.
                requestDocuments();
                break;
            }
            case PORTFOLIO_HOLDINGS_DOCUMENT: {
                // Retries the last document sent; if its response has already cleared the field,
                // nothing is resent.
                Link savedDocumentLink = this.savedDocumentLink;

                if(savedDocumentLink != null) {
                    TdeLinkRequest request = new TdeLinkRequest(savedDocumentLink);
                    TdeRestCallback callback = new TdeRestCallback<>(this, PortfolioHoldingDocumentResponse.class, PORTFOLIO_HOLDINGS_DOCUMENT, REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT);
                    setLoading(REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT, true);
                    executeRequest(request, callback);
                }

                break;
            }
        }
    }

    @Override
    public final void onExchangeResponse(HttpResponse response, String exchangeId, Bundle retryData) {
        // Clears the loading state of whichever exchange finished before branching on it.
        setLoading(exchangeId, false);

        switch (exchangeId) {
            case REQUEST_PORTFOLIO_HOLDINGS_DOCUMENTS: {
                holdingDocumentsResponse = (PortfolioHoldingDocumentsResponse)response;

                break;
            }
            case REQUEST_PORTFOLIO_HOLDINGS_DOCUMENT: {
                PortfolioHoldingDocumentResponse documentResponse = (PortfolioHoldingDocumentResponse)response;
                // Cleared before opening, so the same document can be requested again by a later
                // tap.
                this.savedDocumentLink = null;

                FragmentActivity activity = getActivity();
                Link documentResponseLink = documentResponse.getLink();

                // A fragment no longer attached to an activity, or a response without a link,
                // opens nothing.
                if(documentResponseLink != null && activity != null) {
                    // The returned URL is wrapped in a new Link and resolved, then parsed into a
                    // Uri for any app that handles ACTION_VIEW.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new Link(documentResponseLink.getUrl()).resolve().getUrl())));
                }

                break;
            }
        }

        // Redraws after either kind of response; a document response leaves the lists as they
        // were, so the same rows are rebuilt.
        populateViews();
    }

    /**
     * Every REST failure closes the screen, whatever the request code.
     */
    public final void onRestError(int requestCode, Bundle retryData) {
        dismiss();
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // The page name is derived from this class plus the holding type's analytics name;
        // holdingType is null when the intent lacked that extra.
        Object[] hierarchy = new Object[] { AnalyticsSniEnumNames.forHoldingType(holdingType) };
        String pageName = AnalyticsPageNameStore.getPageName(this.getClass(), hierarchy);
        AnalyticsInfo analyticsInfo = new AnalyticsInfo(pageName);

        return analyticsInfo;
    }

    public final String getPageName() {
        return HoldingAccountTermsAndAgreementsFragment.class.getName();
    }

    public class DocumentsListAdapter extends SimpleAdapter<LegalDocument> {

        public DocumentsListAdapter(List<LegalDocument> list) {
            super(list);
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is given and inflates a new one without a parent only
            // otherwise.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_account_agreements_and_conditions_legal_document, null);
            }

            BelletoLinkButton linkButton = view.findViewById(R.id.fragment_account_agreements_and_conditions_legal_document_link_button);

            LegalDocument document = (LegalDocument)getItem(i);
            linkButton.setText(document.getName());
            linkButton.setIcon(0);

            return view;
        }
    }
}
