/*
 * A parcelable navigation argument that tells the picker screen which list to show. Each of the
 * two objects carries the string resource for that picker's title, and this fragment only ever
 * sends InterestRatePicker.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.annotations.NavGraphArgument

@NavGraphArgument
@Parcelize
sealed class ExtendFixedRateAccountPickerNavigationData(val titleRes: Int) : Parcelable {

    @Parcelize
    data object AccountPicker : ExtendFixedRateAccountPickerNavigationData(R.string.ptr_open_fixed_rate_account_select_account_header)

    @Parcelize
    data object InterestRatePicker : ExtendFixedRateAccountPickerNavigationData(R.string.ptr_choose_binding_time_interest_text)
}
