/*
 * Gathers the need fragment's callbacks into one Function0 keyed by index. The branches cover two
 * navigations (about the insurance and its documents), three view-model factories, two view-model
 * actions (validating mandatory confirmations and cancelling an ongoing e-signing case), and a pop
 * back to the overview. Each instance runs the single branch its index names. Branches with side
 * effects return Unit, and factory branches return the factory.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.IncomeViewModelInitializer
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentNeedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentNeedAction
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class NeedFragmentLambda(val fragment: InsuranceSignUpUnemploymentNeedFragment, val index: Int) : Function0<Any?> {
	override fun invoke() =
		when(index) {
			0 -> {
				// The whole product from navArgs is passed on as the destination's argument.
				fragment.navigate(InsuranceSignUpUnemploymentNeedFragmentDirections.ToAboutUnemploymentInsuranceFragment(
					fragment.navArgs.product
				))
				Unit
			}
			1 -> {
				fragment.navigate(InsuranceSignUpUnemploymentNeedFragmentDirections.ToHealthLifeDocumentsFragment(
					HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, fragment.navArgs.product.documents)
				))
				Unit
			}
			2 -> {
				// The product is read once here and handed to the initializer together with the
				// constant 1.
				val product = fragment.navArgs.product
				// Factory that creates the need view model from the insurance product
				viewModelFactory {
					addInitializer(InsuranceSignUpUnemploymentNeedViewModel::class, IncomeViewModelInitializer(product, 1))
				}
			}
			3 -> {
				fragment.viewModel.dispatch(SignUpUnemploymentNeedAction.ValidateMandatoryConfirmations)
				Unit
			}
			4 -> {
				// inclusive false pops down to the overview but leaves the overview itself on the
				// back stack.
				NavHostFragment.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false)
				Unit
			}
			5 -> InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())
			// customerInformationViewModel.value is read at the moment this factory is created.
			6 -> InsuranceOverviewViewModelFactory(fragment.requireActivity(), fragment.customerInformationViewModel.value)
			else -> {
				// Index 7 and above, and any negative index, fall through to cancelling the
				// ongoing e-signing case.
				fragment.viewModel.dispatch(SignUpUnemploymentNeedAction.CancelOngoingEsingningCase)
				Unit
			}
		}
}
