/*
 * Shows help text about home-insurance coverage and shows or hides its sections according to the
 * InsuranceType passed in the navigation arguments. onViewCreated first runs the shared fragment
 * setup. It then looks up each section view inside the scroll view, failing at once if the layout
 * lacks one. Finally it sets visibility from two flags derived from the type: co-insurance is
 * hidden only for holiday homes, and the tenant-ownership add-on and the subletting section are
 * always shown as exact opposites.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.ui.bullet.OakBulletList
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText

class InsurancesHomeQuotesAboutInsuranceHelpFragment : InsuranceFragment() {
  /**
   * Read lazily from the fragment's arguments the first time it is used, which here is inside
   * onViewCreated, after the arguments Bundle has been set.
   */
  private val navArgs: InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs by
      navArgs<InsurancesHomeQuotesAboutInsuranceHelpFragmentArgs>()

  override val layoutId = R.layout.fragment_insurance_home_quotes_about_insurance

  override fun getTitle() =
      getString(R.string.spim_insurance_home_quote_about_insurance_section_header)

  override fun getScreenName() = "se.belleto.calritix.feature.insurance.activity.quotes.home.InsurancesHomeQuotesAboutInsuranceFragment"

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupDefaultBackNavigation()
    setupAwesomeFragment()

    // The cast throws if the layout has no view with this id or if that view is not a
    // ListenableScrollView. It also lets the lookups below use the scroll view as their root.
    val aboutInsuranceScrollView = view.findViewById<View>(R.id.about_insurance_scroll_view)
    aboutInsuranceScrollView as ListenableScrollView
    val coInsuranceDescription =
        aboutInsuranceScrollView.requireChildView<OakCopyText>(R.id.co_insurance_description)
    val coInsuranceHeader =
        aboutInsuranceScrollView.requireChildView<OakBodyHeader>(R.id.co_insurance_header)
    // The results of this lookup and the next three are not kept. These calls only make the screen
    // fail at once if the layout lacks these views.
    aboutInsuranceScrollView.requireChildView<OakCopyText>(R.id.package_description)
    aboutInsuranceScrollView.requireChildView<OakBodyHeader>(R.id.package_header)
    aboutInsuranceScrollView.requireChildView<OakBodyHeader>(R.id.small_boat_header)
    aboutInsuranceScrollView.requireChildView<AppCompatTextView>(R.id.small_boat_terms)
    val subletingDescriptionBulletList =
        aboutInsuranceScrollView.requireChildView<OakBulletList>(R.id.subletting_description_bullet_list)
    val subletingHeader =
        aboutInsuranceScrollView.requireChildView<OakBodyHeader>(R.id.subletting_header)
    val tenantOwnershipAddonDescription =
        aboutInsuranceScrollView.requireChildView<OakCopyText>(R.id.tenant_ownership_addon_description)
    val tenantOwnershipAddonHeader =
        aboutInsuranceScrollView.requireChildView<OakBodyHeader>(R.id.tenant_ownership_addon_header)

    // HOLIDAY_HOME hides co-insurance, while any other value, and also a missing type, shows it.
    val shouldShowCoInsurance = navArgs.insuranceType != InsuranceType.HOLIDAY_HOME
    // The == true turns a null type into false, so with no type the tenant add-on is hidden and
    // subletting is shown.
    val shouldShowTenantFeatures =
        navArgs.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == true

    // Subletting is always the inverse of the tenant add-on, so exactly one of those two sections
    // is visible.
    subletingHeader.isVisible = !shouldShowTenantFeatures
    subletingDescriptionBulletList.isVisible = !shouldShowTenantFeatures

    coInsuranceHeader.isVisible = shouldShowCoInsurance
    coInsuranceDescription.isVisible = shouldShowCoInsurance

    tenantOwnershipAddonHeader.isVisible = shouldShowTenantFeatures
    tenantOwnershipAddonDescription.isVisible = shouldShowTenantFeatures

    aboutInsuranceScrollView.applyWindowInsets()
  }

  // Looks up a child view that the layout must contain, failing like a view binding does.
  private fun <T : View> View.requireChildView(id: Int): T =
      ViewBindings.findChildViewById<T>(this, id)
          ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

  companion object
}
