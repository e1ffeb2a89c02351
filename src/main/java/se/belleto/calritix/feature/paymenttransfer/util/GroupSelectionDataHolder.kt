package se.belleto.calritix.feature.paymenttransfer.util

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.paymenttransfer.common.model.TransferPeriodicity

/** One choice of a group (a periodicity, a reference type): its [key], its label and the id of its view. */
data class GroupSelectionDataHolder(
    val key: String,
    @StringRes val descriptionRes: Int,
    @IdRes val viewId: Int,
) {
    val description: String get() = ResourcesUtil.getString(descriptionRes)

    /** The periodicity this choice stands for, null for a choice of another group. */
    val periodicityKey: TransferPeriodicity? get() = TransferPeriodicity.fromKey(key)
}
