/*
 * Extension functions that build and drive the insurance overview screen. The overview view
 * model's current filter decides what each tab shows: the `shouldShow*` flags, which insurances
 * and errands match, which sign-up cards appear, and whether the offer section is shown. Rows
 * navigate within the nav graph, with health and life products sent to their own details screen.
 * Health declarations, the message inbox and login are started through the fragment's
 * resultLauncher. `handleActivityResult` reloads the overview on RESULT_OK, and the toolbar's
 * logout dialog clears the session before its callback runs.
 */
package se.belleto.calritix.feature.insurance.activity.overview.extensions

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.InsuranceOverviewNavigationDirections
import se.belleto.calritix.feature.insurance.activity.overview.fragment.InsuranceOverviewFragment
import se.belleto.calritix.feature.insurance.activity.overview.fragment.InsuranceOverviewFragmentDirections
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceStatusTypes
import se.belleto.calritix.feature.insurance.activity.overview.model.NavigationActionType
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilter
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.model.Insurance
import se.belleto.calritix.feature.insurance.model.InsuranceCasesResponse
import se.belleto.calritix.feature.insurance.model.InsuranceErrand
import se.belleto.calritix.feature.insurance.model.InsuranceItems
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.extensions.startDocumentsFeature
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The health declarations of the insurances; started by class name. */
private const val HEALTH_DECLARATIONS_ACTIVITY =
    "se.belleto.calritix.feature.insurancehealthdeclarations.InsuranceHealthDeclarationsActivity"

/** The insurance messages of the bank's message inbox. */
private const val MESSAGES_ACTIVITY = "se.belleto.calritix.feature.messaging.MessagingActivity"

/**
 * Each flag is computed from the filter when it is read, not stored. Because the filter has
 * exactly these four values, exactly one flag is true at a time.
 */
val InsuranceOverviewViewModel.shouldShowOverview: Boolean get() = currentFilter() == OverviewFilter.OVERVIEW
val InsuranceOverviewViewModel.shouldShowHomeInsurance: Boolean get() = currentFilter() == OverviewFilter.HOME
val InsuranceOverviewViewModel.shouldShowVehicleInsurance: Boolean get() = currentFilter() == OverviewFilter.VEHICLE
val InsuranceOverviewViewModel.shouldShowLifeAndHealthInsurance: Boolean
    get() = currentFilter() == OverviewFilter.LIFE_AND_HEALTH

/** The customer has an insurance of the chosen tab's kind that is offered, applied for, coming or in force. */
val InsuranceOverviewViewModel.hasInsurances: Boolean
    get() = insuranceDetails.value?.allInsurances()?.any { it.matches(currentFilter()) } == true

/** A customer without insurances of the tab's kind, once the bank has answered, is shown what the bank offers. */
val InsuranceOverviewViewModel.shouldShowDiscountSection: Boolean
    get() = insuranceDetails.value != null && !hasInsurances

/**
 * The overview tab takes every insurance; each other tab uses the insurance's own kind flag.
 */
private fun Insurance.matches(filter: OverviewFilter): Boolean = when (filter) {
    OverviewFilter.OVERVIEW -> true
    OverviewFilter.HOME -> isHomeInsurance
    OverviewFilter.VEHICLE -> isVehicleInsurance
    OverviewFilter.LIFE_AND_HEALTH -> isLifeAndHealthInsurance
}

/** The errands of the tab's kind; all of them on the overview tab, none before the bank has answered. */
fun InsuranceCasesResponse?.errandsForFilter(filter: OverviewFilter): List<InsuranceErrand> =
    this?.errands.orEmpty().filter { filter == OverviewFilter.OVERVIEW || it.category == filter.name }

/** One row per insurance of [items] of the chosen tab's kind: its name, number, validity and price. */
fun InsuranceOverviewFragment.createInsuranceGroupieItems(
    statusType: InsuranceStatusTypes,
    items: InsuranceItems
): List<Group> = items.insurances.filter { it.matches(overviewViewModel.currentFilter()) }.map { insurance ->
    val validity = when (statusType) {
        // A future insurance shows its start date and a current one its end date. Other statuses,
        // or a missing date, leave the third line empty.
        InsuranceStatusTypes.FUTURE -> insurance.startDate?.let { getString(R.string.overview_insurance_valid_from, it) }
        InsuranceStatusTypes.CURRENT -> insurance.endDate?.let { getString(R.string.overview_insurance_valid_until, it) }
        else -> null
    }
    // The price cell appears only when the insurance has an amount.
    OakListItem(
        firstLineConfig = TextConfig(OakText(insurance.name)),
        secondLineConfig = TextConfig(OakText(insurance.insuranceNumber)),
        thirdLineConfig = validity?.let { TextConfig(OakText(it)) },
        rightValueConfig = insurance.amount?.let { ValueConfig(OakText(priceText(it, insurance.paymentPeriod))) },
        onItemClick = {
            detailsArgsViewModel.insurance = insurance
            val productType = insurance.type?.toProductType()
            if (insurance.id != null && productType != null) {
                // The insurance was stored in detailsArgsViewModel before either branch. Only an
                // insurance with both an id and a health or life type opens the health-life
                // details.
                navigateSafely(
                    InsuranceOverviewFragmentDirections.ToHealthLifeDetailsFragment(HealthLifeInsuranceData(insurance.id, productType))
                )
            } else {
                // Everything else goes to the general details with a null second argument. This
                // includes a health or life type without an id.
                navigateSafely(InsuranceOverviewNavigationDirections.toHealthDetails(insurance, null))
            }
        }
    )
}

/** The health and life insurances' products; the other kinds have none. */
private fun InsuranceType.toProductType(): ProductType? = when (this) {
    // Any type not listed gives null, which sends the row to the general details.
    InsuranceType.LIFE -> ProductType.LIVFORSAKRING
    InsuranceType.HEALTH_SHORTTIME -> ProductType.SJUKFORSAKRING_KORT
    InsuranceType.HEALTH_LONGTIME -> ProductType.SJUKFORSAKRING_LANG
    InsuranceType.HEALTH_ENDOWMENT -> ProductType.SJUKKAPITALFORSAKRING
    InsuranceType.HEALTHCARE -> ProductType.SJUKVARDSFORSAKRING
    InsuranceType.UNEMPLOYMENT -> ProductType.ARBETSLOSHETSFORSAKRING
    else -> null
}

private fun InsuranceOverviewFragment.priceText(amount: BigDecimal, paymentPeriod: String?): String {
    // Swedish number format with exactly two decimals, e.g. 1234.5 formats with a comma as 1234,50
    // plus a group separator.
    val format = NumberFormat.getNumberInstance(Locale("sv", "SE")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    // Only MONTHLY and QUARTERLY have their own text; any other or a null period is shown as
    // yearly.
    val period = when (paymentPeriod) {
        "MONTHLY" -> R.string.overview_insurance_price_monthly
        "QUARTERLY" -> R.string.overview_insurance_price_quarterly
        else -> R.string.overview_insurance_price_yearly
    }
    // Any non-breaking space from the format becomes an ordinary space before the price goes into
    // the period string.
    return getString(period, format.format(amount).replace('\u00a0', ' '))
}

/** What the bank offers, by kind: a heading when [isFirstItem], the text and a link to read more. */
private fun InsuranceOverviewFragment.inspirationItems(
    isFirstItem: Boolean,
    titleRes: Int,
    textRes: Int,
    linkTextRes: Int,
    urlRes: Int
): MutableList<Group> {
    val items = mutableListOf<Group>()
    // The heading is added only when the caller marks this section as the first.
    if (isFirstItem) items.add(OakBodyHeaderItem(OakText(titleRes)))
    items.add(OakCopyTextItem(OakText(textRes)))
    // The link opens the relative url through the documents feature, each time with a fresh
    // InsuranceCommonViewModel.
    items.add(
        OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(linkTextRes), onClick = {
            startDocumentsFeature(getString(urlRes), InsuranceCommonViewModel())
        })
    )
    return items
}

/**
 * The home offer section, reading more at the home insurances page.
 */
fun InsuranceOverviewFragment.discountGroupieItems(isFirstItem: Boolean): MutableList<Group> = inspirationItems(
    isFirstItem,
    R.string.sni_insurance_inspiration_home_title,
    R.string.sni_insurance_inspiration_home_text,
    R.string.sni_insurance_inspiration_home_more,
    R.string.sni_insurance_home_insurances_info_relative_url
)

/**
 * The vehicle offer section, reading more at the vehicle insurances page.
 */
fun InsuranceOverviewFragment.vehicleGroupieItems(isFirstItem: Boolean): MutableList<Group> = inspirationItems(
    isFirstItem,
    R.string.sni_insurance_inspiration_vehicle_title,
    R.string.sni_insurance_inspiration_vehicle_text,
    R.string.sni_insurance_inspiration_vehicle_more,
    R.string.sni_insurance_vehicle_insurances_info_relative_url
)

/**
 * The life and health offer section, reading more at the risk insurances page.
 */
fun InsuranceOverviewFragment.lifeAndHealthGroupieItems(isFirstItem: Boolean): MutableList<Group> = inspirationItems(
    isFirstItem,
    R.string.sni_insurance_inspiration_life_and_health_title,
    R.string.sni_insurance_inspiration_life_and_health_text,
    R.string.sni_insurance_inspiration_life_and_health_more,
    R.string.sni_insurance_risk_insurances_info_relative_url
)

/**
 * The insurances the customer may sign up for on the chosen tab: a home insurance (the home sign-up),
 * a vehicle insurance and personal insurances (on the tab "Liv och hälsa"
 * the personal sign-ups that are in the build).
 */
fun InsuranceOverviewFragment.signUpGroupieItems(): List<Group>? {
    // Clears any earlier chosen home product before opening the home sign-up, so the sign-up
    // starts without one.
    val home = OakListItem(
        leftDrawable = R.drawable.oak_ic_home_circle,
        firstLineConfig = TextConfig(OakText(R.string.overview_home_insurance_card_title)),
        secondLineConfig = TextConfig(OakText(R.string.overview_home_insurance_card_description)),
        onItemClick = {
            overviewViewModel.selectedHomeProduct.value = null
            navigateSafely(InsuranceOverviewFragmentDirections.ToSignUpHomeFragment(null, HomeSignUpProduct(InsuranceType.HOME)))
        }
    )
    // Hands the vehicle sign-up to the view model's navigateTo instead of navigating from the row
    // itself.
    val vehicle = OakListItem(
        leftDrawable = R.drawable.oak_ic_insurance_circle,
        firstLineConfig = TextConfig(OakText(R.string.overview_vehicle_insurance_card_title)),
        secondLineConfig = TextConfig(OakText(R.string.overview_vehicle_insurance_card_description)),
        onItemClick = { overviewViewModel.navigateTo(NavigationActionType.VEHICLE) }
    )
    // Switches the tab to life and health instead of opening a sign-up, so the personal sign-ups
    // listed there appear.
    val personal = OakListItem(
        leftDrawable = R.drawable.oak_ic_insurance_circle,
        firstLineConfig = TextConfig(OakText(R.string.overview_personal_insurance_card_title)),
        secondLineConfig = TextConfig(OakText(R.string.overview_personal_insurance_card_description)),
        onItemClick = { overviewViewModel.setSelectedFilter(OverviewFilter.LIFE_AND_HEALTH) }
    )
    // The overview tab shows all three cards, and the home and vehicle tabs show only their own.
    // The life and health tab takes its list from personalSignUpGroupieItems.
    return when (overviewViewModel.currentFilter()) {
        OverviewFilter.OVERVIEW -> listOf(home, vehicle, personal)
        OverviewFilter.HOME -> listOf(home)
        OverviewFilter.VEHICLE -> listOf(vehicle)
        OverviewFilter.LIFE_AND_HEALTH -> personalSignUpGroupieItems()
    }
}

/** A sign-up the overview was asked to open: one whose screens are not in the build yet navigates to nothing. */
fun InsuranceOverviewFragment.handleNavigationAction(action: NavigationActionType?) {
    // A null action returns at once. Every handled action is cleared before navigating, so
    // navigationAction is left with nothing pending.
    val actionId = when (action ?: return) {
        NavigationActionType.VEHICLE -> R.id.toSignUpVehicleFragment
        NavigationActionType.ACCIDENT -> R.id.toSignUpAccidentInsuranceFragment
        NavigationActionType.CHILD -> R.id.toSignUpChildInsuranceFragment
        NavigationActionType.PREGNANCY -> R.id.toSignUpPregnancyInsuranceFragment
        NavigationActionType.UNEMPLOYMENT -> {
            // As the life insurance's: the product page waits for the bank's product.
            val product = overviewViewModel.unemploymentInsuranceProduct.value ?: return
            overviewViewModel.navigationAction.value = null
            return navigateToAboutUnemploymentInsurance(product)
        }
        NavigationActionType.LIFE -> {
            // The product page tells of the bank's product: the action waits until it is loaded.
            val product = overviewViewModel.lifeInsuranceProduct.value ?: return
            overviewViewModel.navigationAction.value = null
            return navigateToAboutLifeInsurance(product)
        }
    }
    // The action-only routes are also cleared before navigation.
    overviewViewModel.navigationAction.value = null
    navigateSafely(ActionOnlyNavDirections(actionId))
}

/** A screen started from the overview has closed: a completed one changed the insurances, so all is reloaded. */
fun InsuranceOverviewFragment.handleActivityResult(result: ActivityResult) {
    // Any other result, such as a cancel, leaves the overview as it is.
    if (result.resultCode == Activity.RESULT_OK) onReload()
}

fun InsuranceOverviewFragment.navigateToDiscountInformation() =
    startDocumentsFeature(getString(R.string.sni_insurance_discount_info_relative_url), InsuranceCommonViewModel())

/**
 * Passes the errand's id and status as caseId and caseStatus to the health declarations, started
 * through the fragment's resultLauncher.
 */
fun InsuranceOverviewFragment.navigateToHealthDeclarationQuestions(errand: InsuranceErrand) =
    resultLauncher.launch(
        Navigator.createIntent(requireContext(), HEALTH_DECLARATIONS_ACTIVITY)
            .putExtra("caseId", errand.id).putExtra("caseStatus", errand.status)
    )

/**
 * Opens the inbox without starting a new message.
 */
fun InsuranceOverviewFragment.navigateToInsuranceInbox() =
    resultLauncher.launch(Navigator.createIntent(requireContext(), MESSAGES_ACTIVITY).putExtra("extraStartNewMessage", false))

/**
 * Login titled for insurance; the third argument is passed as null.
 */
fun InsuranceOverviewFragment.navigateToLogin() =
    resultLauncher.launch(createLoginIntent(requireContext(), SlimLoginInformation(title = R.string.generic_insurance), null))

/** A long press offers to log out; [onLoggedOut] follows a logout. */
fun Toolbar.showLogoutConfirmationDialogOnLongClick(onLoggedOut: () -> Unit) {
    setOnLongClickListener {
        // A new dialog is built on each long press, using the toolbar's context.
        AlertDialog.Builder(context)
            .setMessage(R.string.overview_logout_confirmation)
            .setPositiveButton(R.string.generic_yes) { _, _ ->
                sessionStore.clear()
                // The session store is cleared before onLoggedOut runs, so the callback runs after
                // the session is gone.
                onLoggedOut()
            }
            .setNegativeButton(R.string.generic_no, null)
            .show()
        // Returning true marks the long press as consumed.
        true
    }
}
