package se.belleto.calritix.feature.insurance.activity.overview.model

import se.belleto.calritix.core.navigation.InsuranceNavigation

/** The overview's start destinations are those of [InsuranceNavigation.Destination]. */
typealias InsuranceDestinationType = InsuranceNavigation.Destination

/** The lists of the overview, one for each status of an insurance. */
enum class InsuranceStatusTypes { QUOTE, APPLICATION, INREVIEW, FUTURE, CURRENT }

/** The sign-ups the overview can be asked to open. */
enum class NavigationActionType { VEHICLE, ACCIDENT, CHILD, PREGNANCY, UNEMPLOYMENT, LIFE }
