package se.belleto.calritix.feature.insurance.activity.common

import androidx.annotation.StringRes
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.ui.listitems.OakListItem

/** A row of the payment page: [labelId] with [value] and [valueLabel] under it; none where there is no [value]. */
internal fun InsuranceListFragment.addPaymentDetailItem(
    @StringRes labelId: Int,
    value: String?,
    valueLabel: String?,
    items: MutableList<in OakListItem>
) = addDetailItem(labelId, value, valueLabel, items)
