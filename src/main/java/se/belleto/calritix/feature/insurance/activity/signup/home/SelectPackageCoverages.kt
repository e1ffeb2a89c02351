package se.belleto.calritix.feature.insurance.activity.signup.home

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.insurance.model.Coverage

/** A coverage of the package step: its page. */
internal fun InsurancesSignUpSelectPackageFragment.onCoverageClicked(coverage: Coverage) {
    findNavController().navigate(InsurancesSignUpSelectPackageFragmentDirections.toDetailsCoverageFragment(coverage))
}
