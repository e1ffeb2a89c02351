/*
 * Shows the confirmation after a transfer between internal accounts. It displays the transferred
 * amount, passes any operational messages to processOperationalMessages and, when closed, flags
 * the start page for refresh. The amount and the message list are public fields that are written
 * to the saved-instance bundle and restored from it when the fragment is recreated. The primary
 * action, the secondary action and the back button all run closeAndRefreshStartPage; the tertiary,
 * quaternary and quinary actions do nothing.
 */
package se.belleto.calritix.engagement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.sparbankerna.calritix.R.ViewIds;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.lib.startpagesection.MainPageEvent;
import se.belleto.calritix.lib.startpagesection.MainPageEvents;
import se.belleto.calritix.lib.startpagesession.StartPageSession;
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs;

public class InternalAccountsTransferConfirmedFragment extends AwesomeFragment implements AwesomeFragment.AwesomeFragmentListener {

	public String transferredAmount;
	/**
	 * Raw list; it is saved with putParcelableArrayList, so its elements must be Parcelable.
	 */
	public ArrayList operationalMessages;

	@Override
	public final int getContainerId() {
		return ViewIds.fragment_internal_accounts_transfer_confirmed;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_internal_accounts_transfer_confirmed;
	}

	@Override
	public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
		return new FocusedHeader.FocusedHeaderConfig(R.string.internal_accounts_transfer_confirmed_titel, false, true);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores in onCreate, which runs before onViewCreated reads these fields. On first
		// creation the bundle is null and the fields keep whatever values they were given.
		if (savedInstanceState != null) {
			transferredAmount = savedInstanceState.getString("savedTransferredAmount");
			operationalMessages = savedInstanceState.getParcelableArrayList("savedOperationalMessages");
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("savedTransferredAmount", transferredAmount);
		outState.putParcelableArrayList("savedOperationalMessages", operationalMessages);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A null amount becomes an empty string before it is formatted into the amount text.
		String amount = transferredAmount == null ? "" : transferredAmount;

		TextView transferredAmountTextView = (TextView) view.findViewById(ViewIds.internal_accounts_transfer_confirmed_amount);
		transferredAmountTextView.setText(formatAppString(R.string.internal_accounts_transfer_confirmed_amount, amount));

		View doneButton = view.findViewById(ViewIds.internal_accounts_transfer_confirmed_done_button);

		InstrumentationCallbacks.q(doneButton, new InternalAccountsTransferConfirmedFragment$1(this, this));

		// Null when no messages were set or restored; in that case nothing is processed.
		if (operationalMessages != null) {
			processOperationalMessages(operationalMessages);
		}
	}

	@Override
	public final void onPrimaryAction(String data) {
		closeAndRefreshStartPage();
	}

	@Override
	public final void onSecondaryAction(String data) {
		closeAndRefreshStartPage();
	}

	@Override
	public final void onTertiaryAction(String data) {

	}

	@Override
	public final void onQuaternaryAction(String data) {

	}

	@Override
	public final void onQuinaryAction(String data) {

	}

	@Override
	public final void onBackPressed() {
		// The start page is flagged and the fragment dismissed before the default back handling
		// runs.
		closeAndRefreshStartPage();
		super.onBackPressed();
	}

	public final void closeAndRefreshStartPage() {
		// With the new-navigation flag on, a START_DIRTY event is posted; otherwise
		// StartPageSession is invalidated with the argument 2.
		if (NavigationConfigs.ShowNewNavigation.INSTANCE.isEnabled()) {
			MainPageEvents.post(MainPageEvent.START_DIRTY);
		} else {
			StartPageSession.invalidate(2);
		}
		// The hosting activity must implement SimpleTransferFragment.TransferDialogListener, or
		// this cast throws ClassCastException. When the fragment has no activity, the callback is
		// skipped.
		SimpleTransferFragment.TransferDialogListener transferDialogListener = (SimpleTransferFragment.TransferDialogListener) getActivity();

		if (transferDialogListener != null) {
			transferDialogListener.onTransferDone();
		}

		// Dismisses only after the start page has been flagged and the listener notified.
		dismiss();
	}

	@Override
	public final String getScreenName() {
		// A fixed string, so the screen name stays the same even if the class is renamed.
		return "se.belleto.calritix.engagement.InternalAccountsTransferConfirmedFragment";
	}
}
