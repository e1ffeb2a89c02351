package se.belleto.calritix.core.navigation.transferlimitsadministration

import android.os.Parcel
import android.os.Parcelable

/** Where the transfer limits were opened from, for analytics. */
enum class TransferLimitsAnalyticsSource { TRANSFERS, OTHER }

/**
 * The extra "TransferLimitsNavModuleArgs" of the transfer limits activity: with
 * [shouldNavigateToTemporaryLimit] it starts on the temporary limit instead of the landing view.
 */
data class TransferLimitsNavModuleArgs(
    val shouldNavigateToTemporaryLimit: Boolean = false,
    val analyticsSource: TransferLimitsAnalyticsSource? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (shouldNavigateToTemporaryLimit) 1 else 0)
        dest.writeString(analyticsSource?.name)
    }

    companion object CREATOR : Parcelable.Creator<TransferLimitsNavModuleArgs> {
        override fun createFromParcel(source: Parcel) = TransferLimitsNavModuleArgs(
            source.readInt() == 1,
            source.readString()?.let { TransferLimitsAnalyticsSource.valueOf(it) }
        )

        override fun newArray(size: Int): Array<TransferLimitsNavModuleArgs?> = arrayOfNulls(size)
    }
}
