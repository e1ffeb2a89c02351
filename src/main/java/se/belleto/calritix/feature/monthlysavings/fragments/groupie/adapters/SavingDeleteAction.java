/*
 * Implements the delete flow for a recurring saving in the details list as a zero-argument
 * callback with two modes. The adapter-first constructor builds the mode that opens a delete
 * confirmation. It passes a second instance, built with the saving-first constructor, as the
 * confirm callback, so the deletion itself runs only when that confirmation invokes it. The
 * deletion mode hands the saving id and account id to the shared monthly-savings logic and then to
 * the adapter's onDeleteSaving callback.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.monthlysavings.domain.model.ReccuringSavingUiData;
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsActivitySingleton;
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic;

public final class SavingDeleteAction implements Function0 {
    public final int actionId;
    public final DetailsAdapter adapter;
    public final ReccuringSavingUiData savingData;

    /**
     * Argument order picks the mode: adapter first gives mode 0, which asks for confirmation
     * before deleting.
     */
    public SavingDeleteAction(DetailsAdapter detailsAdapter, ReccuringSavingUiData reccuringSavingUiData) {
        this.actionId = 0;
        this.adapter = detailsAdapter;
        this.savingData = reccuringSavingUiData;
    }

    /**
     * Saving first gives mode 1, which deletes at once; mode 0 builds this form as its confirm
     * action.
     */
    public SavingDeleteAction(ReccuringSavingUiData reccuringSavingUiData, DetailsAdapter detailsAdapter) {
        this.actionId = 1;
        this.savingData = reccuringSavingUiData;
        this.adapter = detailsAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                DetailsAdapter detailsAdapter = this.adapter;
                Fragment fragment = detailsAdapter.fragment;
                // The dialog gets a null context when the adapter has no fragment, while the
                // message text always comes from the adapter's own context.
                DetailsAdapterKt.showDeleteConfirmation(fragment != null ? fragment.getContext() : null, detailsAdapter.context.getString(R.string.sni_monthly_savings_confirm_delete_savings), new SavingDeleteAction(this.savingData, detailsAdapter));
                break;
            default:
                ReccuringSavingUiData reccuringSavingUiData = this.savingData;
                // A missing saving or id becomes an empty string, so a null saving still yields a
                // pair of two empty strings and the delete still goes ahead.
                String str = reccuringSavingUiData != null ? reccuringSavingUiData.savingId : null;
                if (str == null) {
                    str = "";
                }
                String str2 = reccuringSavingUiData != null ? reccuringSavingUiData.account.id : null;
                if (str2 == null) {
                    str2 = "";
                }
                Pair pair = new Pair(str, str2);
                DetailsAdapter detailsAdapter2 = this.adapter;
                MonthlySavingsActivitySingleton monthlySavingsActivitySingleton = detailsAdapter2.activitySingleton;
                // Each link of the singleton, logic and deletedSaving chain is checked for null.
                // If any link is missing, the pair is not handed on, but onDeleteSaving below
                // still runs.
                if (monthlySavingsActivitySingleton != null) {
                    MonthlySavingsLogic monthlySavingsLogic = monthlySavingsActivitySingleton.logic;
                    if (monthlySavingsLogic != null) {
                        LiveData liveData = monthlySavingsLogic.deletedSaving;
                        if (liveData != null) {
                            liveData.o(pair);
                        }
                    }
                }
                detailsAdapter2.onDeleteSaving.invoke(str, str2);
                break;
        }
        return Unit.INSTANCE;
    }
}
