/*
 * Builds, by id, either a filled list adapter for the about-amount screen or a common view model
 * factory. The stored fragment is cast to a different fragment type in each branch, so the id must
 * match the fragment passed in, or the cast throws ClassCastException.
 */
package se.belleto.calritix.feature.insurance.activity.signup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavArgsLazy;

import com.xwray.groupie.GroupAdapter;

import java.util.List;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakHeaderItem;
import se.belleto.calritix.ui.listitems.OakPageTitleItem;
import se.belleto.calritix.ui.utils.OakText;

public final class SignUpAboutAmountSupplier implements Function0<Object> {
    public final int id;
    public final Fragment fragment;

    public SignUpAboutAmountSupplier(Fragment fragment, int i) {
        this.id = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Object obj;
        switch (this.id) {
            case 0:
                // Both reads go through the same nav args lazy; aboutAmount supplies the bullet
                // items and the amount paragraph, the only content not taken from string
                // resources.
                NavArgsLazy args = ((AboutAmountFragment) this.fragment).args;
                List amountItems = ((AboutAmountFragmentArgs) args.getValue()).aboutAmount.getAmountItems();
                OakText amountText = ((AboutAmountFragmentArgs) args.getValue()).aboutAmount.getAmountText();
                GroupAdapter adapter = new GroupAdapter<>();
                // Rows are added in display order: title, header, first text, the amount text from
                // the args, the bullets, the third text, then the disability header and text.
                adapter.add(new OakPageTitleItem(new OakText(R.string.spim_insurance_sign_up_about_amount_insurance_amount_title), 0L, 14));
                adapter.add(new OakHeaderItem(14, 0L, new OakText(R.string.spim_insurance_sign_up_about_amount_insurance_amount_header), null));
                adapter.add(new OakCopyTextItem(new OakText(R.string.spim_insurance_sign_up_about_amount_insurance_amount_text_1), null, null, 0L, 14));
                adapter.add(new OakCopyTextItem(amountText, null, null, 0L, 14));
                // Each amount item becomes one bullet row tinted with the given colour resource,
                // placed between the amount text and the third text.
                adapter.addAll(GroupieExtensionsKt.createBulletItems(R.color.oak_base_orange_50_swedbankorange, amountItems));
                adapter.add(new OakCopyTextItem(new OakText(R.string.spim_insurance_sign_up_about_amount_insurance_amount_text_3), null, null, 0L, 14));
                adapter.add(new OakHeaderItem(14, 0L, new OakText(R.string.spim_insurance_sign_up_about_amount_disability_title), null));
                adapter.add(new OakCopyTextItem(new OakText(R.string.spim_insurance_sign_up_about_amount_disability_text), null, null, 0L, 14));
                obj = adapter;
                break;
            default:
                // This branch needs an InsurancesSignUpAboutInsuranceAndIntermediaryFragment,
                // unlike id 0, which needs an AboutAmountFragment.
                obj = new InsuranceCommonViewModelFactory((InsurancesSignUpAboutInsuranceAndIntermediaryFragment) this.fragment);
                break;
        }
        return obj;
    }
}
