/*
 * Turns the insurance overview fragment's view-model state into rows for the overview list, and
 * holds a few helpers for the fragment. Each list builder reads flags, the selected filter and
 * loaded responses from the fragment's overviewViewModel. It returns an untyped list of list-item
 * models whose click lambdas call back into the same fragment, so the fragment owns both the data
 * and the reactions. The other helpers launch the login activity, move the filter tabs to the
 * life-and-health filter, and map the app's insurance status and type enums onto the health-life
 * library's enums. None of the helpers keep state of their own.
 */
package se.belleto.calritix.feature.insurance.activity.overview.extensions

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.feature.insurance.activity.overview.fragment.InsuranceOverviewFragment
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceStatusTypes
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilter
import se.belleto.calritix.feature.insurance.activity.overview.view.OverviewFilterTabsView
import se.belleto.calritix.feature.insurance.activity.overview.view.signupContactItems
import se.belleto.calritix.feature.insurance.activity.overview.view.signupSection
import se.belleto.calritix.feature.insurance.extensions.isHomeInsurance
import se.belleto.calritix.feature.insurance.extensions.isLifeAndHealthInsurance
import se.belleto.calritix.feature.insurance.extensions.isVehicleInsurance
import se.belleto.calritix.feature.insurance.extensions.toTitleTextConfig
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.Insurances
import se.belleto.calritix.feature.insurance.model.Status as InsuranceStatus
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesLife
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesTpd
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.lib.insurance.healthlife.model.Status
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Appends exactly two rows to the caller's list in place: a copy-text row and an external link
 * row. The link's click handler hands the URL string resource id, not a resolved string, to
 * openExternalLink on the fragment. Nothing is returned, so the caller keeps ownership of the
 * list.
 */
fun addInspirationItems(
    insuranceOverviewFragment: InsuranceOverviewFragment,
    list: ArrayList<Any>,
    stringResText: Int,
    stringResLinkText: Int,
    stringResLinkUrl: Int,
) {
    list.add(OakCopyTextItem(OakText(stringResText)))
    list.add(
        OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(stringResLinkText), null, 0L, {
            insuranceOverviewFragment.openExternalLink(stringResLinkUrl)
        }),
    )
}

/**
 * Returns an empty list when isHomeAndVehicleEnabled is false. Otherwise it returns the optional
 * heading plus the two rows from addInspirationItems, giving three rows when isFirstItem is true
 * and two when it is false.
 */
fun getHomeInspirationItems(insuranceOverviewFragment: InsuranceOverviewFragment, isFirstItem: Boolean): ArrayList<Any> {
    val arrayList = ArrayList<Any>()
    if (insuranceOverviewFragment.overviewViewModel.isHomeAndVehicleEnabled) {
        // Only a caller passing isFirstItem = true gets the heading row, so a single heading can
        // open several inspiration blocks placed one after another.
        if (isFirstItem) {
            arrayList.add(OakBodyHeaderItem(OakText(R.string.sni_insurance_inspiration_home_title)))
        }
        addInspirationItems(insuranceOverviewFragment, arrayList, R.string.sni_insurance_inspiration_home_text, R.string.sni_insurance_inspiration_home_more, R.string.sni_insurance_home_insurances_info_relative_url)
    }
    return arrayList
}

/**
 * Builds one row per insurance that passes the active filter, in the order allInsurances returns
 * them. The filter checks run in a fixed order: home, then vehicle, then life-and-health. If none
 * of them matches, every insurance is listed. An empty Insurances yields an empty list rather than
 * null.
 */
fun getInsuranceListItems(insuranceOverviewFragment: InsuranceOverviewFragment, insuranceStatusTypes: InsuranceStatusTypes, insurances: Insurances): ArrayList<Any> {
    val listItems = ArrayList<Any>()
    // Only the insurances belonging to the selected filter are listed
    val filteredInsurances = if (isHomeFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
        insurances.allInsurances().filter { it.isHomeInsurance() }
    } else if (isVehicleFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
        insurances.allInsurances().filter { it.isVehicleInsurance() }
    } else if (isLifeAndHealthFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
        insurances.allInsurances().filter { it.isLifeAndHealthInsurance() }
    } else {
        insurances.allInsurances()
    }
    for (insurance in filteredInsurances) {
        listItems.add(
            insurance.toListItem(insuranceStatusTypes, insurance.subtitle) {
                insuranceOverviewFragment.onInsuranceClicked(insurance, insuranceStatusTypes)
            },
        )
    }
    return listItems
}

/**
 * Unlike the home and vehicle builders, this one has no isHomeAndVehicleEnabled check or flag
 * check, so it always returns two rows, or three when isFirstItem is true.
 */
fun getLifeAndHealthInspirationItems(insuranceOverviewFragment: InsuranceOverviewFragment, isFirstItem: Boolean): ArrayList<Any> {
    val arrayList = ArrayList<Any>()
    if (isFirstItem) {
        arrayList.add(OakBodyHeaderItem(OakText(R.string.sni_insurance_inspiration_life_and_health_title)))
    }
    addInspirationItems(insuranceOverviewFragment, arrayList, R.string.sni_insurance_inspiration_life_and_health_text, R.string.sni_insurance_inspiration_life_and_health_more, R.string.sni_insurance_risk_insurances_info_relative_url)
    return arrayList
}

/**
 * Picks the sign-up content for the selected filter. The home and vehicle filters give product
 * rows or a fallback card. The life-and-health filter gives sign-up sections and contact rows. Any
 * other filter gives the overview cards or a single unavailable row. The method returns null only
 * when the home or vehicle filter is selected while isHomeAndVehicleEnabled is false, so callers
 * must handle null.
 */
fun getSignupListItems(insuranceOverviewFragment: InsuranceOverviewFragment): List<Any>? {
    if (isHomeFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
        if (insuranceOverviewFragment.overviewViewModel.isHomeAndVehicleEnabled) {
            val homeItems = ArrayList<Any>()
            // Both the response and its categories list may be null; either one leaves homeItems
            // empty, which triggers the fallback card below.
            val response = insuranceOverviewFragment.overviewViewModel.homeSignUpCategories.e()
            if (response != null) {
                val categories = response.categories
                if (categories != null) {
                    for (category in categories) {
                        // Only the title slot and the click handler are filled; the icon and
                        // description slots stay null. Tapping a row passes its own category to
                        // onHomeSignUpCategoryClicked.
                        homeItems.add(OakListItem(null, null, null, null, OakText(category.name).toTitleTextConfig(), null, null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onHomeSignUpCategoryClicked(category) }))
                    }
                }
            }
            // Without any loaded categories a generic home insurance card is shown
            if (homeItems.isEmpty()) {
                // The fallback row carries an icon, a title and a description, and routes the
                // click to onHouseInsuranceCardClicked instead of a category handler, so the home
                // branch never returns an empty list.
                homeItems.add(OakListItem(R.drawable.oak_ic_home, null, null, null, ListItemUtils.textConfigOf(R.string.overview_home_insurance_card_title), ListItemUtils.textConfigOf(R.string.overview_home_insurance_card_description), null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onHouseInsuranceCardClicked() }))
            }
            return homeItems
        }
    } else {
        if (isVehicleFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
            if (insuranceOverviewFragment.overviewViewModel.isHomeAndVehicleEnabled) {
                val vehicleItems = ArrayList<Any>()
                // Mirrors the home branch: a null response or a null products list leaves
                // vehicleItems empty, and each product becomes a title-only row whose click passes
                // that product to onVehicleProductClicked.
                val response = insuranceOverviewFragment.overviewViewModel.vehicleProducts.e()
                if (response != null) {
                    val products = response.products
                    if (products != null) {
                        for (product in products) {
                            vehicleItems.add(OakListItem(null, null, null, null, OakText(product.name).toTitleTextConfig(), null, null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onVehicleProductClicked(product) }))
                        }
                    }
                }
                // Without any loaded products a generic vehicle insurance card is shown
                if (vehicleItems.isEmpty()) {
                    vehicleItems.add(OakListItem(R.drawable.oak_ic_car, null, null, null, ListItemUtils.textConfigOf(R.string.overview_vehicle_insurance_card_title), ListItemUtils.textConfigOf(R.string.overview_vehicle_insurance_card_description), null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onVehicleInsuranceCardClicked() }))
                    return vehicleItems
                }
                return vehicleItems
            }
        } else {
            if (isLifeAndHealthFilterSelected(insuranceOverviewFragment.overviewViewModel)) {
                // The section order is fixed: life if available, accident, child, unemployment if
                // available, total-permanent-disability if available, pregnancy, then the contact
                // rows. When sign-up is disabled, the list holds only the contact rows.
                return buildList {
                    if (insuranceOverviewFragment.overviewViewModel.isLifeAndHealthSignupEnabled) {
                        // The flag store is read once and reused for every check below, so all
                        // sections in one build see the same flag state.
                        val featureFlagStore = featureFlags
                        // The life section needs its flag on, a non-null section value, and a
                        // product whose three rules are all non-null. For example, if ageIncrease
                        // is null, the section is left out even with the flag on. The product is
                        // rebuilt as HealthLifeInsuranceProductLife so its click handlers receive
                        // non-null rules.
                        val lifeSection = if (featureFlagStore.isEnabled("sb-1630_health_and_life_life") && insuranceOverviewFragment.overviewViewModel.lifeInsuranceSection.value != null) {
                            val product = insuranceOverviewFragment.overviewViewModel.lifeInsuranceProduct.e()
                            val residentInSweden12Months = product?.insuranceRules?.residentInSweden12Months
                            val insuranceAmount = product?.insuranceRules?.insuranceAmount
                            val ageIncrease = product?.insuranceRules?.ageIncrease
                            // The rule values are read into locals first so that one null check
                            // smart-casts them for the InsuranceRulesLife constructor.
                            if (product != null && residentInSweden12Months != null && insuranceAmount != null && ageIncrease != null) {
                                val life = HealthLifeInsuranceProductLife(product.productType, InsuranceRulesLife(residentInSweden12Months, insuranceAmount, ageIncrease), product.documents)
                                signupSection(
                                    insuranceOverviewFragment.overviewViewModel.lifeInsuranceSection,
                                    insuranceOverviewFragment.viewLifecycleOwner,
                                    { insuranceOverviewFragment.onAboutLifeInsuranceClicked(life) },
                                    { insuranceOverviewFragment.onSignUpLifeInsuranceClicked(life) },
                                )
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        if (lifeSection != null) {
                            add(lifeSection)
                        }
                        // The accident and child sections are added whenever sign-up is enabled,
                        // with no flag, section-value or product check, unlike the life,
                        // unemployment and disability sections.
                        add(
                            signupSection(
                                insuranceOverviewFragment.overviewViewModel.accidentInsuranceSection,
                                insuranceOverviewFragment.viewLifecycleOwner,
                                insuranceOverviewFragment::onAboutAccidentInsuranceClicked,
                                insuranceOverviewFragment::onSignUpAccidentInsuranceClicked,
                            ),
                        )
                        add(
                            signupSection(
                                insuranceOverviewFragment.overviewViewModel.childInsuranceSection,
                                insuranceOverviewFragment.viewLifecycleOwner,
                                insuranceOverviewFragment::onAboutChildInsuranceClicked,
                                insuranceOverviewFragment::onSignUpChildInsuranceClicked,
                            ),
                        )
                        // Unemployment needs its flag, a non-null section value and a non-null
                        // product result. The product is not passed on, and its click handlers
                        // take no arguments.
                        val unemploymentSection = if (featureFlagStore.isEnabled("sb-1630_health_and_life_sign_up_unemployment") && insuranceOverviewFragment.overviewViewModel.unemploymentInsuranceSection.value != null && insuranceOverviewFragment.overviewViewModel.unemploymentInsuranceProduct.e() != null) {
                            signupSection(
                                insuranceOverviewFragment.overviewViewModel.unemploymentInsuranceSection,
                                insuranceOverviewFragment.viewLifecycleOwner,
                                { insuranceOverviewFragment.onAboutUnemploymentInsuranceClicked() },
                                { insuranceOverviewFragment.onSignUpUnemploymentInsuranceClicked() },
                            )
                        } else {
                            null
                        }
                        if (unemploymentSection != null) {
                            add(unemploymentSection)
                        }
                        // The disability section needs only insuranceAmount among the rules. That
                        // value is wrapped in InsuranceRulesTpd and the product is rebuilt as
                        // HealthLifeInsuranceProductTpd for both click handlers.
                        val tpdSection = if (featureFlagStore.isEnabled("sb-1630_health_and_life_total_permanent_disability") && insuranceOverviewFragment.overviewViewModel.tpdInsuranceSection.value != null) {
                            val product = insuranceOverviewFragment.overviewViewModel.tpdInsuranceProduct.e()
                            val insuranceAmount = product?.insuranceRules?.insuranceAmount
                            if (product != null && insuranceAmount != null) {
                                val tpd = HealthLifeInsuranceProductTpd(product.productType, InsuranceRulesTpd(insuranceAmount), product.documents)
                                signupSection(
                                    insuranceOverviewFragment.overviewViewModel.tpdInsuranceSection,
                                    insuranceOverviewFragment.viewLifecycleOwner,
                                    { insuranceOverviewFragment.onAboutTpdInsuranceClicked(tpd) },
                                    { insuranceOverviewFragment.onSignUpTpdInsuranceClicked(tpd) },
                                )
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        if (tpdSection != null) {
                            add(tpdSection)
                        }
                        // Pregnancy, like accident and child, is added unconditionally within the
                        // enabled branch.
                        add(
                            signupSection(
                                insuranceOverviewFragment.overviewViewModel.pregnancyInsuranceSection,
                                insuranceOverviewFragment.viewLifecycleOwner,
                                insuranceOverviewFragment::onAboutPregnancyInsuranceClicked,
                                insuranceOverviewFragment::onSignUpPregnancyInsuranceClicked,
                            ),
                        )
                        // The three booleans are passed in the order unemployment, life,
                        // disability, which differs from the section order above. They repeat only
                        // the flag and section-value checks, not the product checks, so one can be
                        // true while its section was left out.
                        addAll(
                            signupContactItems(
                                false,
                                featureFlagStore.isEnabled("sb-1630_health_and_life_sign_up_unemployment") && insuranceOverviewFragment.overviewViewModel.unemploymentInsuranceSection.value != null,
                                featureFlagStore.isEnabled("sb-1630_health_and_life_life") && insuranceOverviewFragment.overviewViewModel.lifeInsuranceSection.value != null,
                                featureFlagStore.isEnabled("sb-1630_health_and_life_total_permanent_disability") && insuranceOverviewFragment.overviewViewModel.tpdInsuranceSection.value != null,
                                insuranceOverviewFragment::onCallUsButtonClicked,
                            ),
                        )
                    } else {
                        // With sign-up disabled, no sections are built. The first argument is true
                        // and all three availability booleans are false.
                        addAll(signupContactItems(true, false, false, false, insuranceOverviewFragment::onCallUsButtonClicked))
                    }
                }
            }
            // Reached for any filter other than home, vehicle and life-and-health. Because &&
            // binds tighter than ||, each check reads as (response non-null and successful) or
            // skip flag set. For example, a null home response still passes when
            // skipHomeSignUpCategoriesCheck is true.
            val overviewItems = ArrayList<Any>()
            val overviewViewModel = insuranceOverviewFragment.overviewViewModel
            // A null lookup for the overview link goes straight to the unavailable row, whatever
            // the responses hold.
            if (TdeLinkProvider.find("InsuranceOverview") != null) {
                val homeResponse = overviewViewModel.homeSignUpCategories.e()
                if (homeResponse != null && homeResponse.isSuccess() || overviewViewModel.skipHomeSignUpCategoriesCheck) {
                    val vehicleResponse = overviewViewModel.vehicleProducts.e()
                    if (vehicleResponse != null && vehicleResponse.isSuccess() || overviewViewModel.skipVehicleProductsCheck) {
                        // With home and vehicle enabled, the cards are home, vehicle and personal,
                        // three rows; otherwise only the personal card is shown, one row.
                        if (insuranceOverviewFragment.overviewViewModel.isHomeAndVehicleEnabled) {
                            overviewItems.add(OakListItem(R.drawable.oak_ic_home, null, null, null, ListItemUtils.textConfigOf(R.string.overview_home_insurance_card_title), ListItemUtils.textConfigOf(R.string.overview_home_insurance_card_description), null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onHouseInsuranceCardClicked() }))
                            overviewItems.add(OakListItem(R.drawable.oak_ic_car, null, null, null, OakText(R.string.overview_vehicle_insurance_card_title).toTitleTextConfig(), ListItemUtils.textConfigOf(R.string.overview_vehicle_insurance_card_description), null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onVehicleInsuranceCardClicked() }))
                        }
                        overviewItems.add(OakListItem(R.drawable.oak_ic_heart, null, null, null, ListItemUtils.textConfigOf(R.string.overview_personal_insurance_card_title), ListItemUtils.textConfigOf(R.string.overview_personal_insurance_card_description), null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onPersonalInsuranceCardClicked() }))
                        return overviewItems
                    }
                }
            }
            // Sign-up is not possible when the links or the sign-up data are unavailable
            overviewItems.add(OakListItem(R.drawable.icon_drawer_insurance, null, null, null, TextConfig(OakText(R.string.sni_insurance_sign_up_no_can_do_list_item), MaxLinesConfig(Int.MAX_VALUE)), null, null, null, null, null, null, null, 0L, null, { insuranceOverviewFragment.onSignUpUnavailableClicked() }))
            return overviewItems
        }
    }
    // Reached only by the home or vehicle filter when isHomeAndVehicleEnabled is false.
    return null
}

/**
 * Same shape as the home builder: an empty list when home and vehicle are disabled, otherwise two
 * or three rows with the vehicle strings and URL resource.
 */
fun getVehicleInspirationItems(insuranceOverviewFragment: InsuranceOverviewFragment, isFirstItem: Boolean): ArrayList<Any> {
    val arrayList = ArrayList<Any>()
    if (insuranceOverviewFragment.overviewViewModel.isHomeAndVehicleEnabled) {
        if (isFirstItem) {
            arrayList.add(OakBodyHeaderItem(OakText(R.string.sni_insurance_inspiration_vehicle_title)))
        }
        addInspirationItems(insuranceOverviewFragment, arrayList, R.string.sni_insurance_inspiration_vehicle_text, R.string.sni_insurance_inspiration_vehicle_more, R.string.sni_insurance_vehicle_insurances_info_relative_url)
    }
    return arrayList
}

/**
 * Builds the login intent with SlimLoginInformation carrying the generic insurance string and a
 * null third argument. FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an
 * existing instance of the target in the task. The result arrives through whatever callback the
 * launcher was registered with. requireContext throws IllegalStateException if the fragment is not
 * attached.
 */
fun launchLoginActivity(insuranceOverviewFragment: InsuranceOverviewFragment, loginActivityLauncher: ActivityResultLauncher<Intent>) {
    val information = SlimLoginInformation(R.string.generic_insurance)
    val context = insuranceOverviewFragment.requireContext()
    val intent = createLoginIntent(context, information, null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    loginActivityLauncher.launch(intent)
}

/**
 * Updates the view model's filter first, then selects the tab matching whatever selectedFilter
 * returns, not LIFE_AND_HEALTH directly. If selectedFilter or filterTabs is null, only the view
 * model changes. The tab index is the filter's position in filterTabs.filters, and the second
 * argument to selectTab asks TabLayout to move its indicator.
 */
fun selectLifeAndHealthTab(insuranceOverviewFragment: InsuranceOverviewFragment, filterTabsSection: OverviewFilterTabsView) {
    insuranceOverviewFragment.overviewViewModel.selectFilter(OverviewFilter.LIFE_AND_HEALTH)
    val selectedFilter = filterTabsSection.selectedFilter
    if (selectedFilter != null) {
        val overviewFilter = selectedFilter()
        val filterTabs = filterTabsSection.filterTabs
        if (filterTabs != null) {
            val tabLayout = filterTabsSection.binding.tabLayout
            tabLayout.selectTab(tabLayout.getTabAt(filterTabs.filters.indexOf(overviewFilter)), true)
        }
    }
}

/**
 * Collapses five app statuses into three library statuses: ACTIVE and ENDING map to ACTIVE, FUTURE
 * and APPLICATION map to FUTURE, and CANCELLED maps to CANCELED. For example, an ENDING insurance
 * is reported as ACTIVE. Any other status returns null, which callers must handle.
 */
fun toHealthLifeStatus(status: InsuranceStatus): Status? {
    return when (status) {
        InsuranceStatus.ACTIVE, InsuranceStatus.ENDING -> Status.ACTIVE
        InsuranceStatus.FUTURE, InsuranceStatus.APPLICATION -> Status.FUTURE
        InsuranceStatus.CANCELLED -> Status.CANCELED
        else -> null
    }
}

/**
 * Maps exactly six InsuranceType values one to one onto library ProductType values; any other type
 * returns null, so callers must treat null as having no health-life product.
 */
fun toProductType(insuranceType: InsuranceType): ProductType? {
    return when (insuranceType) {
        InsuranceType.LIFE -> ProductType.LIVFORSAKRING
        InsuranceType.HEALTH_SHORTTIME -> ProductType.SJUKFORSAKRING_KORT
        InsuranceType.HEALTH_LONGTIME -> ProductType.SJUKFORSAKRING_LANG
        InsuranceType.HEALTH_ENDOWMENT -> ProductType.SJUKKAPITALFORSAKRING
        InsuranceType.HEALTHCARE -> ProductType.SJUKVARDSFORSAKRING
        InsuranceType.UNEMPLOYMENT -> ProductType.ARBETSLOSHETSFORSAKRING
        else -> null
    }
}
