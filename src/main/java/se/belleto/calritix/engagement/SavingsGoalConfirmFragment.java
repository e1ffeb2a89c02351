/*
 * Shows the result after a savings goal is created or edited: the target amount, a heading chosen
 * by mode, and a collapsible list of account details. onCreate restores mode, name, target
 * account, amount and collapsed state from the bundle, and onViewCreated builds the header and the
 * list from those fields. onPause copies the list's current collapsed state back, so
 * onSaveInstanceState stores what the user last saw. toAccount must be non-null before the view is
 * created, because onViewCreated reads it without a check.
 */
package se.belleto.calritix.engagement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.sparbankerna.calritix.R.ViewIds;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.uicomponent.BelletoExpandableHeader;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SavingsGoalConfirmFragment extends AwesomeFragment
{

	/**
	 * Starts as true, so on a first showing the list begins collapsed and the header shows the
	 * "show" label.
	 */
	public boolean	listCollapsed			= true;

	@Override
	public final int getLayoutId()
	{
		return R.layout.savings_goal_confirm;
	}
	@Override
	public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
		return new FocusedHeader.FocusedHeaderConfig(R.string.savings_goal_created_header_title, false, true);
	}

	@Override
	public final int getContainerId()
	{
		return ViewIds.fragment_savings_goal_confirm;
	}

	@Override
	public final boolean showsCloseButton()
	{
		return true;
	}

	@Override
	public final void onAttach(Context c)
	{
		super.onAttach(c);
		// setUpWithContext runs on every attach, right after the base class has attached.
		setUpWithContext(c);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState. A missing key yields false, 0 or
			// null.
			listCollapsed = savedInstanceState.getBoolean("savedIsListCollapsed");
			mode         = savedInstanceState.getInt("savedMode");
			goalName     = savedInstanceState.getString("savedName");
			toAccount    = savedInstanceState.getParcelable("savedToAccount");
			goalAmount   = savedInstanceState.getInt("savedGoalAmount");
		}
	}

	@Override
	public final void onPause() {
		// accountInfoList is assigned in onViewCreated, so this relies on the view having been
		// created before the fragment pauses.
		listCollapsed = accountInfoList.collapsed;
		super.onPause();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("savedIsListCollapsed", listCollapsed);
		outState.putInt("savedMode", mode);
		outState.putString("savedName", goalName);
		outState.putParcelable("savedToAccount", toAccount);
		outState.putInt("savedGoalAmount", goalAmount);
	}

	/**
	 * Compared only with 2 in this class: 2 selects the edit heading, and any other value selects
	 * the created heading.
	 */
	public int						mode;
	public String					goalName;
	public BaseInfoAccount			toAccount;
	/**
	 * Shown with the generic_kr unit; for example, 5000 becomes the string "5000" and is passed to
	 * Convert.formatWithUnit together with that unit string.
	 */
	public int						goalAmount;
	public AdapterLinearLayout		accountInfoList;

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		LinearLayout goalSum = (LinearLayout) view.findViewById(ViewIds.savings_goal_target_sum_box);
		goalSum.setVisibility(View.VISIBLE);
		BelletoTextView amt = (BelletoTextView) view.findViewById(ViewIds.savings_goal_target_sum_amount);
		amt.setText(Convert.formatWithUnit(String.valueOf(goalAmount), getAppString(R.string.generic_kr)));

		// Account info
		accountInfoList = (AdapterLinearLayout) view.findViewById(ViewIds.savings_goal_account_info_listview);
		// Header
		final BelletoExpandableHeader header = new BelletoExpandableHeader(view.getContext());
		// The list listens to the header, and the $1 listener added next rewrites the header's
		// label, so one expand or collapse updates both.
		header.setBelletoExpandableHeaderListener(accountInfoList);
		header.listeners.add(new SavingsGoalConfirmFragment$1(header));
		// Makes the same string choice that SavingsGoalConfirmFragment$1 makes on each change, so
		// the first label agrees with later ones.
		int txt = listCollapsed ? R.string.savings_goal_created_account_info_list_header_show : R.string.savings_goal_created_account_info_list_header_hide;
		String listheaderText = header.getContext().getString(txt);
		BelletoTextView listheader = new BelletoTextView(header.container.getContext(), null);
		listheader.setTypography(R.style.OakB1);
		listheader.setText(listheaderText);
		header.setLayout(listheader);

		accountInfoList.setHeader(header);
		// The restored collapsed state is applied only after the header is attached to the list
		// and has both listeners.
		header.setCollapsed(listCollapsed);

		List<Pair<String, String>> accountInfoItems = new ArrayList<>();
		// Decides which account rows follow the name row. The new-ISK branch adds a number row
		// with a placeholder and an optional interest row; all other accounts get only a number
		// row.
		boolean isNyISK = SavingsGoalActivity.NEW_ISK_PRODUCT_CODE.equals(toAccount.getProductCode());

		BelletoTextView heading = (BelletoTextView) view.findViewById(ViewIds.savings_goal_created_header_info);
		if (mode == 2)
		{
			heading.setText(R.string.savings_goal_created_header_edit_info);
		}
		else
		{
			heading.setText(R.string.savings_goal_created_header_info);
		}

		// The goal name row comes first in every mode and for every product.
		accountInfoItems.add(new Pair<>(getAppString(R.string.savings_goal_account_name_label), goalName));

		if (isNyISK)
		{
			// When the account has no formatted number yet, the new-account label is shown in its
			// place.
			String toAccountNumberValue = toAccount.getFullyFormattedNumber() == null ? getAppString(R.string.savings_goal_new_account_number_label) : toAccount.getFullyFormattedNumber();
			accountInfoItems.add(new Pair<>(getAppString(R.string.savings_goal_account_number_label), toAccountNumberValue));

			// The interest row is added only when getCurrency returns non-null. An empty value
			// shows a dash; otherwise the value is formatted with generic_percent_format.
			if (toAccount.getCurrency() != null)
			{
				String interest = TextUtils.isEmpty(toAccount.getCurrency()) ? "—" : formatAppString(R.string.generic_percent_format, toAccount.getCurrency());
				accountInfoItems.add(new Pair<>(getAppString(R.string.savings_goal_interest_label), interest));
			}
		}
		else
		{
			String toAccountNumber = toAccount.getFullyFormattedNumber();
			// For non-ISK accounts, a null number shows as an empty value instead of a
			// placeholder.
			accountInfoItems.add(new Pair<>(getAppString(R.string.savings_goal_account_number_label), toAccountNumber == null ? "" : toAccountNumber));
		}

		accountInfoList.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_positive));
		accountInfoList.setAdapter(new SavingsGoalConfirmFragment$2(accountInfoItems));
		// refresh runs after both the divider and the adapter are set, so the rows are built with
		// the final pairs.
		accountInfoList.refresh();

		View view_closeButton = view.findViewById(ViewIds.savings_goal_confirm_done);
		InstrumentationCallbacks.q(view_closeButton, new SavingsGoalConfirmFragment$3(this, this));
	}

	@Override
	public final String getScreenName() {
		// A fixed string, so the screen name stays the same even if the class is renamed.
		return "se.belleto.calritix.engagement.SavingsGoalConfirmFragment";
	}
}
