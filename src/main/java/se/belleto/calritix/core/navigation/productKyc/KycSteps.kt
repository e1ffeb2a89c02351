package se.belleto.calritix.core.navigation.productKyc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a product-KYC flow shows: its product area, title and page heading, and where it stands in
 * the steps of the flow that starts it.
 */
@Parcelize
data class KycSteps(
    val areaName: ProductAreaName,
    val title: String?,
    val pageHeading: String?,
    val step: Int,
    val maxStep: Int
) : Parcelable
