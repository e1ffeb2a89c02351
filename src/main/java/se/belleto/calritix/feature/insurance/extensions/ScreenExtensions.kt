package se.belleto.calritix.feature.insurance.extensions

import se.belleto.calritix.feature.insurance.activity.InsuranceFragment

/** Shows the screen's title in its host, when it has one. */
internal fun InsuranceFragment.setupAwesomeFragment() {
    getTitle()?.let { activity?.title = it }
}
