package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment

/**
 * True where a vehicle quote screen may only show the quote (its pickers then disabled); a quote the bank gives this
 * app can be changed, so never.
 */
internal fun InsuranceListFragment.isValidVersion(): Boolean = false
