/*
 * Binds the rows of the fund allocation edit list and feeds percentage edits back into the owning
 * fragment. Each item is a FundAllocationEditAdapterItem whose viewType picks one of five row
 * layouts. Fund and account rows show an allocation's percentage in a BelletoInput and carry a
 * PercentInputTextWatcher keyed by the allocation id. inputWatchers remembers the watcher on each
 * recycled input, so a rebind can remove it before writing the new text and then attach a fresh
 * one. On each edit the watcher updates the fragment's allocation, marks unsaved changes and
 * refreshes the total percent text.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.ResourcesUtil;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation;
import se.belleto.calritix.ui.error.OakErrorTextView;
import se.belleto.calritix.uicomponent.BelletoActionButton;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoPicker;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class FundAllocationEditAdapter extends BaseAdapter {

    /**
     * Error attached to a row: a numeric code and a message. It is written as an int followed by a
     * string, and the Parcel constructor must read in that same order. In fund rows code 1 targets
     * the percent input and any other code the fund error view; account rows show the message
     * whatever the code.
     */
    public static class ErrorMessage implements Parcelable {
        public ErrorMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public ErrorMessage(Parcel in) {
            code = in.readInt();
            message = in.readString();
        }

        final public static Creator<ErrorMessage> CREATOR = new Creator<ErrorMessage>() {
            @Override
            public ErrorMessage createFromParcel(Parcel in) {
                return new ErrorMessage(in);
            }

            @Override
            public ErrorMessage[] newArray(int size) {
                return new ErrorMessage[size];
            }
        };

        final public int code;
        final public String message;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(message);
        }
    }

    public interface FundAllocationEditAdapterListener {

    }

    public final FundAllocationEditFragment fragment;
    public final ArrayList items;
    public boolean hasPendingChanges = true;
    /**
     * Weak keys let discarded input views be collected without the adapter holding on to them;
     * each value is the watcher currently attached to that input.
     */
    private final Map<View, PercentInputTextWatcher> inputWatchers = new WeakHashMap<>();

    public FundAllocationEditAdapter(FundAllocationEditFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        FundAllocationEditAdapterItem item = (FundAllocationEditAdapterItem) items.get(position);
        return item.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the view types 0 to 4 used in getView, so the list recycles each row only
        // into a row of the same type.
        return 5;
    }

    /**
     * Removing the old watcher before the input's text is replaced means text written during a
     * rebind cannot reach the previous item's allocation through it, nor mark unsaved changes.
     */
    private void detachWatcher(BelletoInput input) {
        PercentInputTextWatcher previous = inputWatchers.remove(input);
        if (previous != null) {
            input.editText.removeTextChangedListener(previous);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundAllocationEditAdapterItem item = (FundAllocationEditAdapterItem) getItem(position);
        // View types: 0 section header, 1 fund, 2 account, 3 add fund action, 4 padding
        switch (item.viewType) {
            case 1:
                if (item.allocation != null) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fund_allocation_edit_fund, parent, false);
                    }
                    BelletoTextView label = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_label);
                    // An empty or null label hides the label view instead of leaving stale text
                    // from a recycled row.
                    if (label != null && !TextUtils.isEmpty(item.label)) {
                        label.setText(item.label);
                        label.setVisibility(View.VISIBLE);
                    } else if (label != null) {
                        label.setVisibility(View.GONE);
                    }
                    BelletoLinkButton button = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_link_button);
                    button.setText(item.allocation.getFundName());
                    final Allocation allocation = item.allocation;
                    // A tap on the fund's name opens the fund's page, through the screen's host.
                    InstrumentationCallbacks.q(button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fragment.getActivity() instanceof FundAllocationEditFragment.FundAllocationEditFragmentListener) {
                                ((FundAllocationEditFragment.FundAllocationEditFragmentListener) fragment.getActivity())
                                        .openFundDetails(allocation.getId(), allocation.getFundName());
                            }
                        }
                    });
                    BelletoInput input = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_input);
                    // Each bind gives the input, and below it the error view, a freshly generated
                    // id, so rows inflated from the same layout do not keep a shared id.
                    input.setId(View.generateViewId());
                    input.setInputLabel(R.string.sni_generic_label_allocation_percent);
                    detachWatcher(input);
                    // Set while no watcher of this adapter is attached, so the text set here is
                    // not reported to the new watcher.
                    input.setInputText(item.allocation.getPercentage());
                    PercentInputTextWatcher percentInputTextWatcher = new PercentInputTextWatcher(item.allocation.getId());
                    // A new watcher is added every time getView runs, replacing the one this
                    // input carried from an earlier bind.
                    input.editText.addTextChangedListener(percentInputTextWatcher);
                    inputWatchers.put(input, percentInputTextWatcher);
                    String error = null;
                    boolean fundError = false;
                    BelletoInput amount = input;
                    OakErrorTextView fundErrorView = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_error_view);
                    fundErrorView.setId(View.generateViewId());
                    if (item.error != null) {
                        error = item.error.message;
                        // Code 1 marks an error on the percent input, anything else goes to the fund error view
                        if (item.error.code == 1) {
                            amount.setErrorText(error);
                        } else {
                            fundErrorView.setErrorText(error);
                            fundError = true;
                        }
                    }
                    fundErrorView.setErrorState(fundError);
                    // The input's error state is on only for code 1. With code 2, the message goes
                    // to the fund error view, that view's error state turns on, and the input's
                    // stays off; code 0 takes the same fund-view path.
                    amount.setErrorState(!(item.error == null || item.error.code == 0) && item.error.code == 1);
                    // Either kind of error asks the fragment to scroll this row into view.
                    if (fundError || amount.getError() != null) {
                        fragment.scrollToErrorView(convertView);
                    }

                    BelletoButton button_change_fund = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_change_button);
                    InstrumentationCallbacks.q(button_change_fund, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes this row's allocation, the fund the change button belongs to;
                            // the add-fund row passes null instead.
                            fragment.showFundPicker(allocation);
                        }
                    });
                    BelletoButton button_remove = convertView.findViewById(R.id.list_item_fund_allocation_edit_fund_remove_button);
                    InstrumentationCallbacks.q(button_remove, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.removeAllocation(allocation);
                        }
                    });
                    break;
                }
                return null;
            case 0:
                // Margins are set only on first inflate; the label is set on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section_header_fund_allocation_edit, parent, false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = parent.getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);
                    convertView.setLayoutParams(lp);
                }
                BelletoTextView headerLabel = convertView.findViewById(R.id.list_section_header_fund_allocation_edit_fund_label);
                headerLabel.setText(item.label);
                break;
            case 2:
                if (item.allocation != null) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fund_allocation_edit_account, parent, false);
                    }
                    BelletoPicker assetPicker = convertView.findViewById(R.id.list_item_fund_allocation_edit_account_picker);
                    assetPicker.setLabel(ResourcesUtil.getString(R.string.sni_generic_label_account));
                    assetPicker.setButtonText(item.allocation.getFundName());
                    // Disabled: the account is shown but cannot be changed from this row.
                    assetPicker.setEnabled(false);

                    BelletoInput input = convertView.findViewById(R.id.list_item_fund_allocation_edit_account_input);
                    input.setInputLabel(R.string.sni_generic_label_allocation_percent);
                    detachWatcher(input);
                    input.setInputText(item.allocation.getPercentage());
                    PercentInputTextWatcher textWatcher = new PercentInputTextWatcher(item.allocation.getId());
                    input.editText.addTextChangedListener(textWatcher);
                    inputWatchers.put(input, textWatcher);


                    String error = null;
                    if (item.error != null)
                        error = item.error.message;
                    // Account rows have a single error target, so any message, whatever its code,
                    // goes to the percent input, and the error state follows whether that message
                    // is non-empty.
                    input.setErrorText(error);
                    input.setErrorState(!TextUtils.isEmpty(error));
                    if (input.getError() != null)
                        fragment.scrollToErrorView(input);
                    break;
                }
                return null;
            case 3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_action_button, parent, false);
                }
                BelletoActionButton button = convertView.findViewById(R.id.list_item_action_button);
                button.setIcon(R.drawable.oak_ic_add);
                button.setText(R.string.sni_fund_allocation_edit_add_new_fund);
                InstrumentationCallbacks.q(button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes null where fund rows pass their allocation, so no existing fund
                        // is given to the picker.
                        fragment.showFundPicker(null);
                    }
                });
                break;
            case 4:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_padding, parent, false);
                }
                // The padding row has nothing to bind.
                break;
        }
        return convertView;
    }


    public class PercentInputTextWatcher implements TextWatcher {

        public final String allocationId;

        public PercentInputTextWatcher(String id) {
            allocationId = id;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after each change. Typing 25 into an empty field calls it with 2 and then with 25,
         * and each call stores the text as the allocation's percentage and recomputes the total.
         */
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (allocationId != null) {
                // Set before the lookup, so an edit counts as unsaved even if the allocation is no
                // longer found in the fragment; a watcher with a null id does nothing.
                fragment.hasUnsavedChanges = true;
                Allocation allocation = fragment.findAllocation(allocationId);
                if (allocation != null) {
                    allocation.setPercentage(text);
                    String totalPercent = fragment.getTotalPercentText();
                    fragment.totalPercentView.setText(totalPercent);
                }
            }
        }
    }

}
