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

/**
 * Callback dispatcher for the residence step; ids 0 and the default cast the fragment to
 * InsuranceSignUpHomeFragment, so they only work when it is one.
 */
public final class SelectResidenceFragmentLambda implements Function0 {
    public final int actionId;
    public final InsurancesSignUpSelectResidenceFragment fragment;

    public SelectResidenceFragmentLambda(InsurancesSignUpSelectResidenceFragment insurancesSignUpSelectResidenceFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = insurancesSignUpSelectResidenceFragment;
    }

    @Override
    public final Object invoke() {
        int actionId = this.actionId;
        InsurancesSignUpSelectResidenceFragment insurancesSignUpSelectResidenceFragment = this.fragment;
        switch (actionId) {
            case 0:
                InsuranceSignUpHomeFragment insuranceSignUpHomeFragment = (InsuranceSignUpHomeFragment) insurancesSignUpSelectResidenceFragment;
                boolean hasProtectedIdentity = insuranceSignUpHomeFragment.getViewModel().hasProtectedIdentity();
                ProtectedIdentityInformation protectedIdentityInformation = null;
                // With a protected identity, the address fields are filled from the proposal base
                // info; any part missing there is written as null, clearing earlier input.
                if (hasProtectedIdentity) {
                    InsuranceHomeSignUpProposalBaseInfoResponse insuranceHomeSignUpProposalBaseInfoResponse = (InsuranceHomeSignUpProposalBaseInfoResponse) insuranceSignUpHomeFragment.getViewModel().proposalBaseInfo.e();
                    if (insuranceHomeSignUpProposalBaseInfoResponse != null) {
                        protectedIdentityInformation = insuranceHomeSignUpProposalBaseInfoResponse.getProtectedIdentityInformation();
                    }
                    insuranceSignUpHomeFragment.getViewModel().streetAddress.o(protectedIdentityInformation != null ? protectedIdentityInformation.getStreetAddress() : null);
                    insuranceSignUpHomeFragment.getViewModel().careOfAddress.o(protectedIdentityInformation != null ? protectedIdentityInformation.getCareOfAddress() : null);
                    insuranceSignUpHomeFragment.getViewModel().postalCode.o(protectedIdentityInformation != null ? protectedIdentityInformation.getPostalCode() : null);
                    insuranceSignUpHomeFragment.getViewModel().city.o(protectedIdentityInformation != null ? protectedIdentityInformation.getCity() : null);
                }
                // Only a protected identity in the proposal flow goes to the look-up confirmation;
                // all other cases go to manual address entry.
                if (hasProtectedIdentity && insuranceSignUpHomeFragment.isProposalFlow()) {
                    FragmentExtensionsKt.navigate(insuranceSignUpHomeFragment, new ActionOnlyNavDirections(R.id.toSignUpConfirmLookUp));
                } else {
                    FragmentExtensionsKt.navigate(insuranceSignUpHomeFragment, new ActionOnlyNavDirections(R.id.toSignUpEnterAddressFragment));
                }
                return Unit.INSTANCE;
            // Opens a category picker dialog; does nothing if the fragment has no context, e.g.
            // when detached.
            case 1:
                Context context = insurancesSignUpSelectResidenceFragment.getContext();
                if (context != null) {
                    View inflate = LayoutInflater.from(context).inflate(R.layout.picker_layout, (ViewGroup) null);
                    ViewGroup viewGroup = inflate instanceof ViewGroup ? (ViewGroup) inflate : null;
                    // The recycler view is looked up only when the inflated root is a ViewGroup,
                    // otherwise the picker shows without a list.
                    RecyclerView recyclerView = inflate instanceof ViewGroup ? (RecyclerView) viewGroup.findViewById(R.id.recycler_view) : null;
                    InsuranceHomeSignUpCategoriesResponse insuranceHomeSignUpCategoriesResponse = (InsuranceHomeSignUpCategoriesResponse) insurancesSignUpSelectResidenceFragment.getDataModel().categoriesResponse.e();
                    Iterable categories = insuranceHomeSignUpCategoriesResponse != null ? insuranceHomeSignUpCategoriesResponse.getCategories() : null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(R.style.OakAlertDialogTheme, context);
                    builder.a.m = true;
                    builder.g(R.string.sni_insurance_sign_up_home_picker);
                    builder.h(viewGroup);
                    // The dialog is built before the rows because each row's callback gets this
                    // dialog instance.
                    Dialog dialog = builder.a();
                    GroupAdapter groupAdapter = new GroupAdapter<>();
                    // No categories response yet means an empty picker, not an error.
                    if (categories != null) {
                        for (HomeSignUpCategory category : (Iterable<HomeSignUpCategory>) categories) {
                            groupAdapter.N(new OakListItem(null, null, null, null, new TextConfig(new OakText(category.getName(), 0, 2), null), null, null, null, null, null, null, null, 0L, null, new ChipChoiceCallback(5, insurancesSignUpSelectResidenceFragment, category, dialog), 16367));
                        }
                    }
                    if (recyclerView != null) {
                        recyclerView.setAdapter(groupAdapter);
                    }
                    dialog.show();
                }
                return Unit.INSTANCE;
            case 2:
                insurancesSignUpSelectResidenceFragment.callbacks.invoke();
                break;
            case 3:
                insurancesSignUpSelectResidenceFragment.callbacks.invoke();
                break;
            // Back navigation: finish or pop, then clear the selected category so returning shows
            // no stale choice.
            default:
                se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt.finishIfBackStackEmpty(insurancesSignUpSelectResidenceFragment);
                ((InsuranceSignUpHomeFragment) insurancesSignUpSelectResidenceFragment).getViewModel().selectedCategory.o(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
