/*
 * Keeps an expandable header's label in step with its state. On each change of the expanded state,
 * the header's layout is replaced with a new text view that shows the "show" string when collapsed
 * and the "hide" string when expanded. The listener holds the header it was created for and takes
 * its contexts from it.
 */
package se.belleto.calritix.engagement;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoExpandableHeader;
import se.belleto.calritix.uicomponent.BelletoTextView;

class SavingsGoalConfirmFragment$1 implements BelletoExpandableHeader.BelletoExpandableHeaderListener {
    public final BelletoExpandableHeader header;

    public SavingsGoalConfirmFragment$1(BelletoExpandableHeader belletoExpandableHeader) {
        this.header = belletoExpandableHeader;
    }

    @Override
    public final void onExpandedChanged(boolean collapsed) {
        // collapsed true picks savings_goal_created_account_info_list_header_show; false picks the
        // hide string.
        int txt = collapsed ? R.string.savings_goal_created_account_info_list_header_show : R.string.savings_goal_created_account_info_list_header_hide;
        BelletoExpandableHeader belletoExpandableHeader = this.header;
        String text = belletoExpandableHeader.getContext().getString(txt);
        // A fresh BelletoTextView in OakB1 style is built on every change, matching the label that
        // SavingsGoalConfirmFragment.onViewCreated sets first; setLayout then installs it on the
        // header.
        BelletoTextView view = new BelletoTextView(belletoExpandableHeader.container.getContext(), null);
        view.setTypography(R.style.OakB1);
        view.setText(text);
        belletoExpandableHeader.setLayout(view);
    }
}
