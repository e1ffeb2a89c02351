package se.belleto.calritix.feature.fundDetail.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The fund the buy sheet is opened for. */
@Parcelize
class FundDetailInfo : Parcelable
