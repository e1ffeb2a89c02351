/*
 * Shows a holding's insurance details: the name and number supplied by the caller, then a
 * label/value list built from an InsuranceInformationResponse. The caller sets the public fields,
 * including the link the data is fetched from, and all five fields are written to and restored
 * from the instance-state bundle. onResume either sends a request through that link or, when a
 * response is already held, redraws. The response arrives in onExchangeResponse, is stored there,
 * and is drawn by updateView. Callback type 200 links the request, the completion handler that
 * pops the screen when no data arrived, and the retry path.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.InsuranceInformationIn;
import se.belleto.calritix.feature.savingsinvestments.tde.model.InsuranceInformationOut;
import se.belleto.calritix.feature.savingsinvestments.tde.service.InsuranceInformationResponse;
import se.belleto.calritix.list.adapter.SimpleAdapter;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class InsuranceInformationFragment extends AwesomeFragment {
    public PortfolioHoldingType accountType;

    public String custodyName;

    public String custodyNumber;

    public Link link;

    public InsuranceInformationResponse insuranceInformation;

    public InsuranceInformationFragment() {
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // The analytics page name combines the class with the enum name for accountType, so it
        // varies with the holding type.
        return new AnalyticsInfo(AnalyticsPageNameStore.createPageName(getClass(), new Object[]{AnalyticsSniEnumNames.forHoldingType(accountType)}));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_insurance_information;
    }

    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.contextualmenu_portfolio_holding_ce_terms_information, false, true);
    }

    public final String getPageName() {
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.InsuranceInformationFragment";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            custodyName = savedInstanceState.getString("savedCustodyName");
            custodyNumber = savedInstanceState.getString("savedCustodyNumber");
            accountType = (PortfolioHoldingType) savedInstanceState.getSerializable("savedAccountType");
            link = savedInstanceState.getParcelable("savedLink");
            insuranceInformation = savedInstanceState.getParcelable("savedInsuranceInformationResponse");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A held response, whether assigned earlier or restored from the bundle, skips the
        // request. Otherwise loading is switched on under the same action string that
        // onExchangeResponse later clears, with callback type 200.
        if (insuranceInformation == null) {
            final String action = "exchangeIdGetInsuranceInformation";
            setLoading(action, true);

            final TdeLinkRequest request = new TdeLinkRequest(link);
            sendRequest(request, new TdeRestCallback<>(this, InsuranceInformationResponse.class, 200, action));
        } else {
            updateView();
        }
    }

    public final void updateView() {
        final View view = getView();

        // Returns early before the view exists or before the response has arrived. Both onResume
        // and onExchangeResponse call this method, so whichever of them runs second does the
        // drawing.
        if (view == null || insuranceInformation == null) {
            return;
        }

        TextView custodyNameText = view.findViewById(R.id.insurance_information_name);
        custodyNameText.setText(custodyName);

        TextView custodyNumberText = view.findViewById(R.id.insurance_information_number);
        custodyNumberText.setText(custodyNumber);

        // Rows are added in display order. Amount rows appear only for non-null values, while
        // beneficiaries, options and under-payment are always added, so the list holds at least
        // three entries.
        final ArrayList<Pair<String,String>> list = new ArrayList<>();

        InsuranceInformationIn insuranceInformationIn = insuranceInformation.getInsuranceIn();
        InsuranceInformationOut insuranceInformationOut = insuranceInformation.getInsuranceOut();

        // Paid value during the year
        if ((insuranceInformationIn != null) && (insuranceInformationIn.getPaidInDuringYear() != null)) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_paid_in_during_year), insuranceInformationIn.getPaidInDuringYear().getFormattedString()));
        }

        // Paid out value during the year
        if ((insuranceInformationOut != null) && (insuranceInformationOut.getPaidOutDuringYear() != null)) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_paid_out_during_year), insuranceInformationOut.getPaidOutDuringYear().getFormattedString()));
        }

        // Paid value total
        if ((insuranceInformationIn != null) && (insuranceInformationIn.getPaidInTotal() != null)) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_paid_in_total), insuranceInformationIn.getPaidInTotal().getFormattedString()));
        }

        // Moved value total
        if ((insuranceInformationIn != null) && (insuranceInformationIn.getMovedInTotal() != null)) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_moved_in_total), insuranceInformationIn.getMovedInTotal().getFormattedString()));
        }

        // Paid out value total
        if ((insuranceInformationOut != null) && (insuranceInformationOut.getPaidOutTotal() != null)) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_paid_out_total), insuranceInformationOut.getPaidOutTotal().getFormattedString()));
        }

        // Total value
        if (insuranceInformation.getTotalValue() != null) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_total_value), insuranceInformation.getTotalValue().getFormattedString()));
        }

        // Value not withdrawn
        if (insuranceInformation.getReturnNotWithdrawn() != null) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_return_not_withdrawn), insuranceInformation.getReturnNotWithdrawn().getFormattedString()));
        }

        // Value after return
        if (insuranceInformation.getValueAfterReturn() != null) {
            list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_value_after_return), insuranceInformation.getValueAfterReturn().getFormattedString()));
        }

        // Covered persons
        final String coveredPersons = TextUtils.isEmpty(insuranceInformation.getBeneficiaries()) ? "—" : insuranceInformation.getBeneficiaries();
        list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_beneficiaries), coveredPersons));

        // Options
        list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_options), insuranceInformation.getOptions()));

        // Under payment
        final String underPayment = getString(insuranceInformation.isUnderPayment() ? R.string.generic_yes : R.string.generic_no);
        list.add(new Pair<>(getString(R.string.sni_portfolio_holding_insurance_under_payment), underPayment));

        if (list.size() > 0) {
            // Rows use the same list_item_pair layout as the collateral screen, but the value text
            // is additionally given the OakL2 typography.
            SimpleAdapter<Pair<String,String>> adapter = new SimpleAdapter<Pair<String,String>>(list) {
                @Override
                public final View getView(int position, View convertView, ViewGroup parent) {
                    @SuppressWarnings("unchecked")
                    Pair<String,String> item = (Pair<String,String>) getItem(position);

                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_pair, parent, false);
                    }

                    BelletoTextView label = convertView.findViewById(R.id.list_item_pair_label);
                    BelletoTextView value = convertView.findViewById(R.id.list_item_pair_value);

                    label.setText(item.first);
                    value.setText(item.second);
                    value.setTypography(R.style.OakL2);

                    return convertView;
                }
            };

            AdapterLinearLayout listView = view.findViewById(R.id.insurance_information_list);
            listView.setAdapter(adapter);
            listView.refresh();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("savedCustodyName", custodyName);
        outState.putString("savedCustodyNumber", custodyNumber);
        outState.putSerializable("savedAccountType", accountType);
        outState.putParcelable("savedLink", link);
        outState.putParcelable("savedInsuranceInformationResponse", insuranceInformation);
    }

    @Override
    public final void onExchangeResponse(HttpResponse response, String action, Bundle extras) {
        // Loading is cleared for whichever action answered before dispatching on it; only the
        // insurance action is handled.
        setLoading(action, false);

        switch (action) {
            case "exchangeIdGetInsuranceInformation":
                // The cast relies on the callback having been built with
                // InsuranceInformationResponse.class, as both request sites in this class do.
                insuranceInformation = (InsuranceInformationResponse) response;
                updateView();
                break;
        }
    }

    public final void onCallbackCompleted(int callbackType, Bundle extras) {
        switch (callbackType) {
            case 200:
                // If the call completes without a stored response, this screen is popped from the
                // parent fragment manager.
                if (insuranceInformation == null) {
                    getParentFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public final void onRetryRequest(int callbackType, Bundle extras) {
        // A retry repeats the original request with the same link, action string and callback type
        // 200.
        super.onRetryRequest(callbackType, extras);

        switch (callbackType) {
            case 200:
                final String action = "exchangeIdGetInsuranceInformation";
                setLoading(action, true);
                sendRequest(new TdeLinkRequest(link), new TdeRestCallback<>(this, InsuranceInformationResponse.class, 200, action));
                break;
        }
    }
}
