/*
 * Runs one of five actions on the home sign-up residence step, chosen by actionId. Case 0 copies
 * protected-identity address data into the view model and then picks either the confirm-lookup or
 * the enter-address destination. Case 1 builds a category picker dialog from the categories
 * response and shows it. Cases 2 and 3 invoke the fragment's callbacks. The default finishes if
 * the back stack is empty and clears the selected category. Case 0 and the default cast the
 * fragment to InsuranceSignUpHomeFragment, so they need a fragment of that type.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.recyclerview.widget.RecyclerView;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.common.ChipChoiceCallback;
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory;
import se.belleto.calritix.feature.insurance.model.ProtectedIdentityInformation;
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpCategoriesResponse;
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse;
import se.belleto.calritix.ui.listitems.OakListItem;
import se.belleto.calritix.ui.listitems.TextConfig;
import se.belleto.calritix.ui.utils.OakText;

public final class SelectResidenceFragmentLambda implements Function0 {
    /**
     * Values 0 to 3 have their own cases; any other value runs the default branch.
     */
    public final int actionId;
    public final InsurancesSignUpSelectResidenceFragment fragment;

    public SelectResidenceFragmentLambda(InsurancesSignUpSelectResidenceFragment insurancesSignUpSelectResidenceFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = insurancesSignUpSelectResidenceFragment;
    }

    @Override
    public final Object invoke() {
        switch (actionId) {
            case 0:
                InsuranceSignUpHomeFragment insuranceSignUpHomeFragment = (InsuranceSignUpHomeFragment) fragment;
                boolean hasProtectedIdentity = insuranceSignUpHomeFragment.getViewModel().hasProtectedIdentity();
                ProtectedIdentityInformation protectedIdentityInformation = null;
                // Address fields are only overwritten for a protected identity. If the base info
                // response or its protected information is null, all four fields are set to null.
                if (hasProtectedIdentity) {
                    InsuranceHomeSignUpProposalBaseInfoResponse insuranceHomeSignUpProposalBaseInfoResponse = insuranceSignUpHomeFragment.getViewModel().getBaseInfoResponse().getValue();
                    if (insuranceHomeSignUpProposalBaseInfoResponse != null) {
                        protectedIdentityInformation = insuranceHomeSignUpProposalBaseInfoResponse.getProtectedIdentityInformation();
                    }
                    insuranceSignUpHomeFragment.getViewModel().getStreetAddress().setValue(protectedIdentityInformation != null ? protectedIdentityInformation.getStreetAddress() : null);
                    insuranceSignUpHomeFragment.getViewModel().getCareOfAddress().setValue(protectedIdentityInformation != null ? protectedIdentityInformation.getCareOfAddress() : null);
                    insuranceSignUpHomeFragment.getViewModel().getPostalCode().setValue(protectedIdentityInformation != null ? protectedIdentityInformation.getPostalCode() : null);
                    insuranceSignUpHomeFragment.getViewModel().getCity().setValue(protectedIdentityInformation != null ? protectedIdentityInformation.getCity() : null);
                }
                // Both conditions must hold to go to the confirm lookup. For example, a protected
                // identity outside the proposal flow still goes to address entry, with the fields
                // already filled above.
                if (hasProtectedIdentity && insuranceSignUpHomeFragment.isProposalFlow()) {
                    FragmentExtensionsKt.navigate(insuranceSignUpHomeFragment, new ActionOnlyNavDirections(R.id.toSignUpConfirmLookUp));
                } else {
                    FragmentExtensionsKt.navigate(insuranceSignUpHomeFragment, new ActionOnlyNavDirections(R.id.toSignUpEnterAddressFragment));
                }
                return Unit.INSTANCE;
            case 1:
                Context context = fragment.getContext();
                if (context != null) {
                    // Inflated with no parent. If the root is not a ViewGroup, viewGroup and
                    // recyclerView stay null, the dialog gets a null view and no adapter is
                    // attached, yet the dialog is still shown.
                    View pickerView = LayoutInflater.from(context).inflate(R.layout.picker_layout, (ViewGroup) null);
                    ViewGroup viewGroup = pickerView instanceof ViewGroup ? (ViewGroup) pickerView : null;
                    RecyclerView recyclerView = pickerView instanceof ViewGroup ? (RecyclerView) viewGroup.findViewById(R.id.recycler_view) : null;
                    InsuranceHomeSignUpCategoriesResponse insuranceHomeSignUpCategoriesResponse = fragment.getDataModel().getCategoriesResponse().getValue();
                    Iterable<HomeSignUpCategory> categories = insuranceHomeSignUpCategoriesResponse != null ? insuranceHomeSignUpCategoriesResponse.getCategories() : null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.OakAlertDialogTheme);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.sni_insurance_sign_up_home_picker);
                    builder.setView(viewGroup);
                    // The dialog is created before the rows so that each row's callback can hold a
                    // reference to it.
                    Dialog dialog = builder.create();
                    GroupAdapter groupAdapter = new GroupAdapter<>();
                    // A missing categories response leaves the adapter empty, giving a dialog with
                    // no rows.
                    if (categories != null) {
                        for (HomeSignUpCategory category : categories) {
                            // One row per category, labelled with its name and given
                            // category.hashCode() as an argument. Each row's ChipChoiceCallback,
                            // with id 5, holds the fragment, the category and the dialog.
                            groupAdapter.add(new OakListItem(null, null, null, null, new TextConfig(new OakText(category.getName(), 0), null, null), null, null, null, null, null, null, java.util.Collections.emptyList(), null, category.hashCode(), null, new ChipChoiceCallback(5, fragment, category, dialog)));
                        }
                    }
                    if (recyclerView != null) {
                        recyclerView.setAdapter(groupAdapter);
                    }
                    dialog.show();
                }
                return Unit.INSTANCE;
            case 2:
                // Cases 2 and 3 behave the same; both only invoke the fragment's callbacks.
                fragment.getCallbacks().invoke();
                break;
            case 3:
                fragment.getCallbacks().invoke();
                break;
            default:
                // Runs finishIfBackStackEmpty first, then sets the selected category on the view
                // model to null.
                se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt.finishIfBackStackEmpty(fragment);
                ((InsuranceSignUpHomeFragment) fragment).getViewModel().getSelectedCategory().setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
