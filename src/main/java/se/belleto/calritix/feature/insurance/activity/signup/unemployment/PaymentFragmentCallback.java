/*
 * Routes the unemployment payment sign-up fragment's callbacks by a fixed index. Indices 0, 4 and
 * any other value send ChooseAccount to the view model, and 1 sends Continue. Index 2 resets the
 * shared account chooser and returns to the insurance overview, and 3 builds the payment view
 * model factory. Every branch returns Unit except 3, which returns the factory.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.JvmClassMappingKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentPaymentViewModel;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpDataViewModelInitializer;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentPaymentAction;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData;

// Each index selects one of the payment fragment's callbacks.
public final class PaymentFragmentCallback implements Function0 {
    /**
     * Negative or out-of-range values land in the default branch, which behaves like 0 and 4.
     */
    public final int index;

    public final InsuranceSignUpUnemploymentPaymentFragment fragment;

    public PaymentFragmentCallback(InsuranceSignUpUnemploymentPaymentFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.fragment.getViewModel().onAction(SignUpUnemploymentPaymentAction.ChooseAccount.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                this.fragment.getViewModel().onAction(SignUpUnemploymentPaymentAction.Continue.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                {
                    InsuranceSignUpUnemploymentPaymentFragment paymentFragment = this.fragment;
                    // The reset runs before the pop, while this fragment can still reach the
                    // shared chooser view model through its lazy holder.
                    paymentFragment.sharedChooseAccountViewModel.getValue().reset();
                    NavHostFragment.Companion.findNavController(paymentFragment)
                            .popBackStack(R.id.insurance_overview_fragment, false);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    HealthLifeInsuranceSignUpUnemploymentData signUpData = this.fragment.getArgs().signUpData;
                    InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                    // Seeds the initializer with the sign-up data from the fragment args, so the
                    // factory can only create the payment view model for that data. The 1 is the
                    // initializer's own index.
                    SignUpDataViewModelInitializer initializer = new SignUpDataViewModelInitializer(signUpData, 1);
                    builder.addInitializer(JvmClassMappingKt.getKotlinClass(InsuranceSignUpUnemploymentPaymentViewModel.class), initializer);
                    return builder.build();
                }
            case 4:
                this.fragment.getViewModel().onAction(SignUpUnemploymentPaymentAction.ChooseAccount.INSTANCE);
                return Unit.INSTANCE;
            default:
                this.fragment.getViewModel().onAction(SignUpUnemploymentPaymentAction.ChooseAccount.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
