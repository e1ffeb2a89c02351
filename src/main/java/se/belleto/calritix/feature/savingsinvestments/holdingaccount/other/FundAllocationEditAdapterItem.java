package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation;

/**
 * One row of the allocation editor ({@link FundAllocationEditAdapter}): its viewType (0 section header, 1 fund,
 * 2 account, 3 add fund action, 4 padding), the header's or fund's label, the row's allocation and a refusal shown
 * on it.
 */
public class FundAllocationEditAdapterItem {
    public final int viewType;
    public final String label;
    public final Allocation allocation;
    public FundAllocationEditAdapter.ErrorMessage error;

    public FundAllocationEditAdapterItem(int viewType, String label, Allocation allocation) {
        this.viewType = viewType;
        this.label = label;
        this.allocation = allocation;
    }
}
