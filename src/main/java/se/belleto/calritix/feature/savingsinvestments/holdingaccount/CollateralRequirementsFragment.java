/*
 * Shows a custody's collateral figures as a vertical list of label/value rows beneath the custody
 * name, number and last-updated text. The caller assigns the four public fields before the view is
 * created. onSaveInstanceState writes them to the bundle and onCreate reads them back under the
 * same keys, so both sides must stay in step. onViewCreated always fills the three header texts.
 * It then builds rows only from the non-null amounts of the OverAndUnderValue and its total, in a
 * fixed order, and hands them to an AdapterLinearLayout through an anonymous SimpleAdapter.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OverAndUnderValue;
import se.belleto.calritix.feature.savingsinvestments.tde.model.TotalOverAndUnderValue;
import se.belleto.calritix.list.adapter.SimpleAdapter;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class CollateralRequirementsFragment extends AwesomeFragment {
    /**
     * Immutable pair for one list row: label is a localized string, and value is the amount string
     * taken unchanged from the model.
     */
    public static class CustodyInfoItem {
        public final String label;
        public final String value;

        public CustodyInfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * These fields are public so the creator can set them directly. They survive recreation only
     * through the bundle keys used in onSaveInstanceState and onCreate.
     */
    public String custodyName;

    public String custodyNumber;

    public String lastUpdated;

    public OverAndUnderValue overAndUnderValue;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_collateral_requirements;
    }

    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.sni_portfolio_holding_collateral_requirements_title, false, true);
    }

    public final String getPageName() {
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.CollateralRequirementsFragment";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are restored only when the fragment is recreated; on a first creation they keep
        // whatever the caller assigned.
        if (savedInstanceState != null) {
            custodyName = savedInstanceState.getString("savedCustodyName");
            custodyNumber = savedInstanceState.getString("savedCustodyNumber");
            lastUpdated = savedInstanceState.getString("savedLastUpdated");
            overAndUnderValue = savedInstanceState.getParcelable("savedOverAndUnderValue");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("savedCustodyName", custodyName);
        outState.putString("savedCustodyNumber", custodyNumber);
        outState.putString("savedLastUpdated", lastUpdated);
        outState.putParcelable("savedOverAndUnderValue", overAndUnderValue);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView custodyNameText = view.findViewById(R.id.fragment_collateral_requirements_custody_name);
        custodyNameText.setText(custodyName);

        TextView custodyNumberText = view.findViewById(R.id.fragment_collateral_requirements_custody_number);
        custodyNumberText.setText(custodyNumber);

        TextView lastUpdated = view.findViewById(R.id.fragment_collateral_requirements_last_updated);
        // The local TextView named lastUpdated shadows the field, so the field is read as
        // this.lastUpdated and passed as the format argument.
        lastUpdated.setText(getString(R.string.sni_last_updated_format, this.lastUpdated));

        // Without the model or its total, no rows are built and the list keeps its layout-defined
        // visibility, so only the three header texts show.
        if (overAndUnderValue == null) {
            return;
        }

        TotalOverAndUnderValue totalOverAndUnderValue = overAndUnderValue.getTotalOverAndUnderValue();

        if (totalOverAndUnderValue == null) {
            return;
        }

        // Rows are appended in display order, interleaving per-custody values with totals. Each
        // row is skipped when its amount object is null, so the list holds between zero and nine
        // rows.
        final ArrayList<CustodyInfoItem> list = new ArrayList<>();

        if (overAndUnderValue.getMortgageValue() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_mortgage_value), overAndUnderValue.getMortgageValue().getAmount()));
        }

        if (overAndUnderValue.getOtherCollateral() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_other_collateral), overAndUnderValue.getOtherCollateral().getAmount()));
        }

        if (totalOverAndUnderValue.getSumSettlementAccounts() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_sum_settlement_accounts), totalOverAndUnderValue.getSumSettlementAccounts().getAmount()));
        }

        if (totalOverAndUnderValue.getSumCollateralValue() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_sum_collateral_value), totalOverAndUnderValue.getSumCollateralValue().getAmount()));
        }

        if (overAndUnderValue.getCollateralRequirement() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_collateral_requirement), overAndUnderValue.getCollateralRequirement().getAmount()));
        }

        if (overAndUnderValue.getGrantedCredit() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_granted_credit), overAndUnderValue.getGrantedCredit().getAmount()));
        }

        if (totalOverAndUnderValue.getSumCollateralRequirements() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_sum_collateral_requirements), totalOverAndUnderValue.getSumCollateralRequirements().getAmount()));
        }

        if (totalOverAndUnderValue.getOverUnderValue() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_over_under_value), totalOverAndUnderValue.getOverUnderValue().getAmount()));
        }

        if (overAndUnderValue.getOmLimit() != null) {
            list.add(new CustodyInfoItem(getString(R.string.sni_generic_om_limit), overAndUnderValue.getOmLimit().getAmount()));
        }

        // Each row is inflated from list_item_pair, reusing convertView when one is passed in, and
        // the item's label and value are written into its two text views.
        SimpleAdapter<CustodyInfoItem> adapter = new SimpleAdapter<CustodyInfoItem>(list) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                CustodyInfoItem item = (CustodyInfoItem) getItem(position);

                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_pair, parent, false);
                }

                BelletoTextView label = convertView.findViewById(R.id.list_item_pair_label);
                BelletoTextView value = convertView.findViewById(R.id.list_item_pair_value);

                label.setText(item.label);
                value.setText(item.value);

                return convertView;
            }
        };

        AdapterLinearLayout listView = view.findViewById(R.id.fragment_collateral_requirements_list);
        listView.setAdapter(adapter);
        listView.refresh();
        // The list is made visible only here, after the adapter is set and refreshed, so the early
        // returns above leave it unchanged.
        listView.setVisibility(View.VISIBLE);
    }
}
