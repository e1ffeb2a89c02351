package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.Reason

/** What the customer may do on an investment account; [accessRights] tells why where the bank says no. */
@Parcelize
data class Permissions(
    val canBuy: Boolean?,
    val canSell: Boolean?,
    val accessRights: Reason?,
) : Parcelable
