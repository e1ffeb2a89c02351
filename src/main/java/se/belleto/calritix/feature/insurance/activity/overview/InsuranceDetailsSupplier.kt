/*
 * Puts several actions and dependency look-ups of the insurance details fragment behind one
 * zero-argument function, chosen by the index given at construction. Cases 0 to 2 act on the
 * fragment: navigating, opening a session URL and showing a bottom sheet. Cases 3 and 4, and every
 * other value, return a listener or a view-model factory built from the fragment.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.UnemploymentViewModelCreator
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.openSessionUrl
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsLoader
import se.belleto.calritix.general.BaseSavedStateViewModelFactory

// Runs one of several fragment actions or creates one of its dependencies, selected by caseIndex.
class InsuranceDetailsSupplier(
  val fragment: InsuranceDetailsFragment,
  val caseIndex: Int
) : () -> Any? {

  override operator fun invoke(): Any? {
    // Every branch yields a value so that invoke can return Any?; callers must cast the result to
    // the type their case produces.
    return when (caseIndex) {
      0 -> {
        // Open documents list
        val documents = fragment.response?.documents
        // documents is null when no response is loaded, and title is null when the fragment has no
        // context; bundleOf stores such nulls as they are.
        fragment.navigate(
          R.id.toAboutInsuranceAndIntermediaryFragment,
          bundleOf(
            "documents" to documents,
            "title" to fragment.context?.getString(R.string.sni_insurance_detail_documents),
            "analyticsPageName" to InsuranceAnalyticsStep.PageInsurancesDetails().pageName
          )
        )
      }
      1 -> {
        fragment.openSessionUrl(
          fragment.getString(R.string.sni_insurance_new_kid_on_the_way_sign_up_kid_insurance_relative_url),
          fragment.commonViewModelLazy.value
        )
      }
      2 -> {
        fragment.activity?.supportFragmentManager?.let {
          EmployeeDiscountBottomSheetFragment().show(it, "OAK_BOTTOM_SHEET")
        }
        // Returned explicitly so the branch yields Unit even when there is no activity and let is
        // skipped.
        Unit
      }
      3 -> fragment.findListener(InsuranceDetailsLoader::class.java)
      4 -> InsuranceCommonViewModelFactory(fragment)
      else -> {
        // Also reached for negative or out-of-range indexes; requireActivity throws if the
        // fragment is detached.
        BaseSavedStateViewModelFactory(
          fragment.requireActivity(),
          UnemploymentViewModelCreator(2)
        )
      }
    }
  }
}
