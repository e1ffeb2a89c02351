/*
 * Runs one of two fragment actions chosen by index, using an untyped argument whose meaning
 * depends on that index. Index 0 opens the documents screen from the payment fragment; any other
 * index launches e-signing from the need fragment. The fragment cast is checked at run time, so a
 * fragment that does not match the index throws ClassCastException.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentNeedEffect
import se.belleto.calritix.lib.insurance.healthlife.model.Documents
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class FragmentActionLambda(val index: Int, val fragment: Fragment, val any: Any?) : Function0<Any?> {
	override fun invoke(): Any? {
		when (index) {
			0 -> (fragment as InsuranceSignUpUnemploymentPaymentFragment).navigate(InsuranceSignUpUnemploymentPaymentFragmentDirections.ToHealthLifeDocumentsFragment(
				HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, any as List<Documents>)
			))
			else -> (fragment as InsuranceSignUpUnemploymentNeedFragment).firstResultLauncher.launch(
				ESigningNavigation.createIntent(fragment.requireContext(), (any as SignUpUnemploymentNeedEffect.ShowOngoingEsigningDialog).reference)
			)
		}
		// Unit is returned so the class fits Function0<Any?>.
		return Unit
	}
}
