package se.belleto.calritix.feature.fundDetail.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The fund the fund page opens on, as its opener gives it: name, fund company, ISIN, fund code,
 * the lowest amount to buy for, whether it is in the cart and the cart's buttons are shown, and,
 * where the page is opened to pick a fund, whether it may be picked and is picked already.
 */
@Parcelize
data class FundUiData(
    val name: String,
    val companyName: String,
    val isIn: String,
    val code: String,
    val minAmount: Int,
    val isInCart: Boolean,
    val showCartButtons: Boolean,
    val isSelectable: Boolean = false,
    val isAlreadySelected: Boolean = false,
) : Parcelable
