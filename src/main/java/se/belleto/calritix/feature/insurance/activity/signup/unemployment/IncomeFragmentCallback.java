/*
 * Dispatches a no-argument Kotlin callback by a fixed index, so one class serves every action the
 * unemployment income sign-up fragment needs. These actions open two document screens, build its
 * view model factory, pop back to the insurance overview, send Continue to the view model and
 * clear the income field. The fragment and index are fixed at construction. invoke reads the
 * fragment's nav args, view model or income item only when called, so those must be ready by then.
 * Every branch returns Unit except index 2, which returns the built view model factory.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.JvmClassMappingKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.TryggaTextInputItem;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentIncomeViewModel;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.ProductViewModelInitializer;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeAction;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct;

// Each index selects one of the income fragment's callbacks.
public final class IncomeFragmentCallback implements Function0 {
    /**
     * Picks the branch in invoke. 0 to 5 have their own cases, and any other value, negatives
     * included, falls to the branch that clears the income field.
     */
    public final int index;

    /**
     * Fragment every branch acts on, held for as long as this callback lives.
     */
    public final InsuranceSignUpUnemploymentIncomeFragment fragment;

    public IncomeFragmentCallback(InsuranceSignUpUnemploymentIncomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    InsuranceSignUpUnemploymentIncomeFragment incomeFragment = this.fragment;
                    // Wraps the product's documents from the navigation args with a title
                    // resource. Index 1 builds the same payload from the same documents but uses
                    // another title and destination.
                    HealthLifeInsuranceDocumentsData documentsData = new HealthLifeInsuranceDocumentsData(R.string.health_life_insurance_details_information_documents,
                            incomeFragment.getNavArgs().product.getDocuments(), false);
                    FragmentExtensionsKt.navigateSafely(incomeFragment,
                            new InsuranceSignUpUnemploymentIncomeFragmentDirections.ToAboutIncomeFragment(documentsData));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    InsuranceSignUpUnemploymentIncomeFragment incomeFragment = this.fragment;
                    HealthLifeInsuranceDocumentsData documentsData = new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link,
                            incomeFragment.getNavArgs().product.getDocuments(), false);
                    FragmentExtensionsKt.navigateSafely(incomeFragment,
                            new InsuranceSignUpUnemploymentIncomeFragmentDirections.ToHealthLifeDocumentsFragment(documentsData));
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    HealthLifeInsuranceProduct product = this.fragment.getNavArgs().product;
                    // The factory can only create InsuranceSignUpUnemploymentIncomeViewModel,
                    // seeded with the product from the nav args. The 0 passed here is the
                    // initializer's own index.
                    InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                    ProductViewModelInitializer initializer = new ProductViewModelInitializer(product, 0);
                    builder.addInitializer(JvmClassMappingKt.getKotlinClass(InsuranceSignUpUnemploymentIncomeViewModel.class), initializer);
                    return builder.build();
                }
            case 3:
                // Passing false as inclusive keeps the overview entry itself on the back stack, so
                // it becomes the visible destination. Index 5 does the same pop.
                NavHostFragment.Companion.findNavController(this.fragment).popBackStack(R.id.insurance_overview_fragment, false);
                return Unit.INSTANCE;
            case 4:
                this.fragment.getViewModel().onAction(SignUpUnemploymentIncomeAction.Continue.INSTANCE);
                return Unit.INSTANCE;
            case 5:
                NavHostFragment.Companion.findNavController(this.fragment).popBackStack(R.id.insurance_overview_fragment, false);
                return Unit.INSTANCE;
            default:
                {
                    // Empties the income text and then moves focus to the same field. Each step
                    // checks the item, its layout and its edit text for null, so a missing view
                    // only skips that step.
                    InsuranceSignUpUnemploymentIncomeFragment incomeFragment = this.fragment;
                    TryggaTextInputItem incomeItem = incomeFragment.incomeItem;
                    if (incomeItem != null) {
                        TextInputLayout textInputLayout = incomeItem.textInputLayout;
                        if (textInputLayout != null) {
                            TextView editText = textInputLayout.getEditText();
                            if (editText != null) {
                                editText.setText("");
                            }
                        }
                    }
                    // incomeItem is read again here, and focus is requested only after the text
                    // has been emptied.
                    TryggaTextInputItem focusItem = incomeFragment.incomeItem;
                    if (focusItem != null) {
                        TextInputLayout textInputLayout = focusItem.textInputLayout;
                        if (textInputLayout != null) {
                            View editText = textInputLayout.getEditText();
                            if (editText != null) {
                                editText.requestFocus();
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
