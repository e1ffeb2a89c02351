/*
 * Builds the list of rows on the savings and investments settings screen from the view model's
 * visibility flags and pushes it into the fragment's Groupie section in one update. Rows are
 * grouped into up to four blocks, each opened by a header and a full-bleed divider and, except for
 * the last, closed by a double space. The alerts block is always present; the settings,
 * costs-and-services and personal-information blocks appear only when at least one of their flags
 * is true. Row creation and the target section come from the fragment, so invoke must run while
 * the fragment is attached to a context.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import androidx.navigation.ActionOnlyNavDirections

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.NationalIdNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.savingsinvestments.settings2.viewmodel.SniSettingsViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsFragment2Directions

/**
 * Implementing the function type lets this mapper be passed wherever a plain function of ViewData
 * is expected. It keeps the fragment to reach its section, its context and its row builders.
 */
class SniSettingsSectionsMapper(private val fragment: SniSettingsFragment2) : (SniSettingsViewModel.ViewData) -> Unit {

    override fun invoke(viewData: SniSettingsViewModel.ViewData) {

        // The section belongs to the fragment; this mapper only replaces its contents and never
        // creates it.
        val section: Section = fragment.section

        val showGeneralMeeting = viewData.showGeneralMeeting
        val showLei = viewData.showLei
        val showNationalId = viewData.showNationalId
        val showAppropriateness = viewData.showAppropriateness
        val showExtraServices = viewData.showExtraServices
        val showNotifications = viewData.showNotifications

        val sections = buildList {
            // With showGeneralMeeting false and showNotifications true, this block is header,
            // divider, the notification rows and a double space, with no general-meeting rows.
            if (showGeneralMeeting || showNotifications) {
                addAll(buildList {
                    add(OakHeaderItem(R.string.sni_settings2_settings))
                    add(OakFullBleedDividerItem())

                    if (showGeneralMeeting) {
                        addAll(
                            fragment.buildNavigationItems(
                                titleRes = R.string.sni_settings2_general_meeting,
                                direction = ActionOnlyNavDirections(R.id.toGeneralMeetingFragment)
                            )
                        )
                    }

                    if (showNotifications) {
                        // The config flag is read on every invoke, so a changed value only takes
                        // effect at the next render. requireContext throws if the fragment is
                        // detached.
                        val pushIntent = if (AppConfigStore.get().useAlternativeNotificationSettings()) {
                            SettingsNavigation.alternativeNotificationSettingsIntent(fragment.requireContext())
                        } else {
                            SettingsNavigation.notificationSettingsIntent(fragment.requireContext())
                        }

                        addAll(
                            fragment.buildIntentItems(
                                titleRes = R.string.sni_settings2_notifications,
                                intent = pushIntent
                            )
                        )
                    }

                    // Trailing double space separates this block from the next one.
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                })
            }

            // Added unconditionally: with every flag false the list is only header, divider, the
            // your-alerts rows, the help link and a double space.
            addAll(
                buildList {
                    add(OakHeaderItem(R.string.sni_settings2_alerts_and_analysis))
                    add(OakFullBleedDividerItem())

                    addAll(
                        fragment.buildNavigationItems(
                            titleRes = R.string.sni_settings2_your_alerts,
                            direction = SniSettingsFragment2Directions.toYourAlerts()
                        )
                    )

                    // Help-style link whose click handling is delegated to
                    // PriceAlertsAboutClickListener, which is given the fragment.
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.sni_settings2_price_alerts_and_analysis_about),
                            onClick = PriceAlertsAboutClickListener(fragment),
                        )
                    )

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            )

            if (showExtraServices) {
                addAll(
                    buildList {
                        add(OakHeaderItem(R.string.sni_settings2_costs_and_services))
                        add(OakFullBleedDividerItem())

                        if (showExtraServices) {
                            addAll(
                                fragment.buildIntentItems(
                                    titleRes = R.string.sni_settings2_extra_services,
                                    Navigator.createIntent(
                                        fragment.requireContext(),
                                        "se.belleto.calritix.feature.savingsinvestments.securities.services.ExtraServicesActivity"
                                    )
                                )
                            )
                        }

                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    }
                )
            }

            // Last block: it has no trailing double space, so the list ends right after its final
            // row.
            if (showAppropriateness || showNationalId || showLei) {
                addAll(
                    buildList {
                        add(OakHeaderItem(R.string.sni_settings2_personal_information))
                        add(OakFullBleedDividerItem())

                        if (showNationalId) {
                            addAll(
                                fragment.buildIntentItems(
                                    titleRes = R.string.sni_settings2_register_nid,
                                    intent = NationalIdNavigation.createIntent(
                                        fragment.requireContext()
                                    )
                                )
                            )
                        }

                        if (showLei) {
                            addAll(
                                fragment.buildNavigationItems(
                                    titleRes = R.string.sni_settings2_lei,
                                    direction = ActionOnlyNavDirections(R.id.toLeiFragment)
                                )
                            )
                        }

                        if (showAppropriateness) {
                            addAll(
                                fragment.buildNavigationItems(
                                    titleRes = R.string.sni_settings2_appropriateness_assessment,
                                    direction = ActionOnlyNavDirections(R.id.toAppropriatenessAssessmentsFragment)
                                )
                            )
                        }
                    }
                )
            }
        }
        // Replaces the section's whole body with the new groups; passing true asks Groupie to
        // detect moved items when diffing against the previous list.
        section.update(sections, true)
    }
}
