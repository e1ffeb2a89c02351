/*
 * Hosts the fund allocation edit fragment and asks the user to confirm before leaving it with
 * unsaved edits. onResume adds the fragment once, passing it the allocation link and holding id
 * from the intent extras, and only when the session is logged in. Back presses and main menu
 * selections both read the fragment's hasUnsavedChanges. When it is set, they show a
 * non-cancelable exit dialog and record in pendingMainMenuItem where to go next, or null for back.
 * The dialog answers under the key registered in onCreate, and navigateToPendingMainMenuItem
 * performs the recorded exit.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.content.Intent;
import android.os.Bundle;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.navigation.Navigator;
import se.belleto.calritix.core.runtime.MainMenuItem;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity;
import se.belleto.calritix.ui.utils.OakText;

public class FundAllocationEditActivity extends SavingsInvestmentsAnalyticsActivity implements AwesomeFragment.AwesomeFragmentListener, FundAllocationEditFragment.FundAllocationEditFragmentListener {

    public static final int UNSET_VALUE = 0;
    /**
     * Destination kept while the exit dialog is open: the chosen menu item, or null when the
     * dialog came from a back press.
     */
    public MainMenuItem pendingMainMenuItem;

    /**
     * With a pending item, starts its intent with FLAG_ACTIVITY_CLEAR_TOP so activities above an
     * existing instance of the target are removed. With null, it only finishes, which is the
     * back-press exit.
     */
    public final void navigateToPendingMainMenuItem() {
        if (pendingMainMenuItem != null) {
            Intent i = pendingMainMenuItem.getIntent();
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        finish();
    }

    /**
     * Returning true consumes the selection and defers it until the dialog is answered. Returning
     * false, when the fragment is absent or has no unsaved edits, leaves the selection to the
     * caller.
     */
    public final boolean onMainMenuItemSelected(MainMenuItem item) {
        FundAllocationEditFragment fragment = (FundAllocationEditFragment) findFragment("se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditFragment");
        if (fragment != null && fragment.hasUnsavedChanges) {
            pendingMainMenuItem = item;
            showExitWithoutSavingDialog();
            return true;
        }
        return false;
    }

    @Override
    public final int getTitleResId() {
        return R.string.sni_fund_allocation_edit;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_frame_layout;
    }

    @Override
    public final void onBackPressed() {
        FundAllocationEditFragment fragment = (FundAllocationEditFragment) findFragment("se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditFragment");
        if (fragment != null && fragment.hasUnsavedChanges) {
            // Cleared so that confirming after a back press only finishes, rather than going to a
            // menu item chosen at an earlier prompt.
            pendingMainMenuItem = null;
            showExitWithoutSavingDialog();
        } else {
            finish();
        }
    }

    @Override
    public final void openFundDetails(String fundCode, String fundName) {
        Intent intent = Navigator.createIntent(this, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity");
        intent.putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", fundCode);
        intent.putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", fundName);
        startActivity(intent);
    }

    @Override
    public final void onFundAllocationSaved(String id) {

    }

    @Override
    public final void onFundAllocationFailed(String id) {

    }

    public final void showExitWithoutSavingDialog() {
        AlertDialogFragment dialog = AlertDialogFragment.Companion.newInstance(new OakText(R.string.sni_fund_allocation_edit_exit_without_saving_title),
                new OakText(R.string.sni_fund_allocation_edit_exit_without_saving_question),
                new OakText(R.string.sni_fund_allocation_edit_exit_without_saving_yes),
                new OakText(R.string.sni_fund_allocation_edit_exit_without_saving_no),
                "dialogExitWithoutSaving", null);
        // Not cancelable, so the user must answer with one of the two buttons; its result comes
        // back under the request key registered in onCreate.
        dialog.setCancelable(false);
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the activity as lifecycle owner, so results for this key are delivered
        // only while it is started, including after the activity is recreated.
        getSupportFragmentManager().setFragmentResultListener("dialogExitWithoutSaving", this, new ChildSupportCheckedChangeListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Without a logged-in session nothing is added to the screen.
        if (!SessionStoreKt.sessionStore.getSession().isLoggedIn()) {
            return;
        }

        Intent i = getIntent();

        if (i == null)
            return;

        // onResume runs on every return to the screen, so the fragment is created only when none
        // is attached yet.
        if (isFragmentMissing("se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditFragment")) {
            Link link = i.getParcelableExtra("se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditActivity.extraFundAllocationLink");
            String holdingId = i.getStringExtra("se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.FundAllocationEditActivity.extraPortfolioHoldingId");
            FundAllocationEditFragment fragment = new FundAllocationEditFragment();
            fragment.fundAllocationLink = link;
            fragment.portfolioHoldingId = holdingId;
            addFragment(fragment, R.id.activity_frame_layout, true, true, UNSET_VALUE, UNSET_VALUE);
        }
    }
}
