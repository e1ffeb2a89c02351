/*
 * Gathers the approve fragment's callbacks into one Function0, where the index picks the work:
 * open the documents screen, build one of three view-model factories, dispatch the
 * sign-and-approve action, or pop back to the overview. Branches that only have side effects end
 * in Unit, so every branch yields a value the caller receives as Any?.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentApproveViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.PaymentViewModelInitializer
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentApproveAction
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class ApproveFragmentLambda(val fragment: InsuranceSignUpUnemploymentApproveFragment, val index: Int) : Function0<Any?> {
	/**
	 * The index is fixed at construction, so each instance runs one branch; a separate instance is
	 * needed for each callback.
	 */
	override fun invoke() =
		when(index) {
			0 -> {
				// The documents list comes from the fragment's navigation arguments and is wrapped
				// with the about-income link resource.
				fragment.navigate(InsuranceSignUpUnemploymentPaymentFragmentDirections.ToHealthLifeDocumentsFragment(
					HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, fragment.navArgs.data.documents)
				))
				Unit
			}
			1 -> {
				// The sign-up data is read into a local before the builder runs, and the
				// initializer receives that object.
				val data = fragment.navArgs.data
				// Factory that creates the approve view model from the sign-up data
				viewModelFactory {
					addInitializer(InsuranceSignUpUnemploymentApproveViewModel::class, PaymentViewModelInitializer(data, 0))
				}
			}
			2 -> InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())
			// customerInformationViewModel.value is read at the moment this factory is created.
			3 -> InsuranceOverviewViewModelFactory(fragment.requireActivity(), fragment.customerInformationViewModel.value)
			4 -> {
				fragment.viewModel.dispatch(SignUpUnemploymentApproveAction.SignAndApprove)
				Unit
			}
			else -> {
				// Any index other than 0 to 4, including negative ones, lands here; inclusive
				// false keeps the overview destination itself on the back stack.
				NavHostFragment.findNavController(fragment).popBackStack(
					R.id.insurance_overview_fragment,
					false
				)
				Unit
			}
		}
}
