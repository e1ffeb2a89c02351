/*
 * Bound to the sign-up-not-allowed fragment, invoke with id 0 returns a common view model factory
 * for it. Any other id opens the read-more page and returns Unit.
 */
package se.belleto.calritix.feature.insurance.activity.signup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.extensions.DocumentsFragmentExtenstionsKt;
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel;
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory;

public final class SignUpNotAllowedSupplier implements Function0<Object> {
    public final int id;
    public final InsurancesSignUpNotAllowedFragment fragment;

    public SignUpNotAllowedSupplier(InsurancesSignUpNotAllowedFragment insurancesSignUpNotAllowedFragment, int i) {
        this.id = i;
        this.fragment = insurancesSignUpNotAllowedFragment;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.id) {
            case 0:
                // Built fresh on each call from the stored fragment.
                result = new InsuranceCommonViewModelFactory(this.fragment);
                break;
            default:
                InsurancesSignUpNotAllowedFragment insurancesSignUpNotAllowedFragment = this.fragment;
                // The relative URL comes from string resources and is opened together with the
                // fragment's common view model, which its lazy holder supplies, creating it on
                // first access.
                DocumentsFragmentExtenstionsKt.openSessionUrl(insurancesSignUpNotAllowedFragment, insurancesSignUpNotAllowedFragment.getString(R.string.sni_insurance_insurance_not_allowed_read_more_relative_url), (InsuranceCommonViewModel) insurancesSignUpNotAllowedFragment.viewModel.getValue());
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}
