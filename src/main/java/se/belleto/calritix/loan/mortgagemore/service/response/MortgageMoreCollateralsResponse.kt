package se.belleto.calritix.loan.mortgagemore.service.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgagemore.model.Collateral

/** The customer's homes that a mortgage may be raised on, and whether a loan on them is already under way. */
@Parcelize
data class MortgageMoreCollateralsResponse(
    val collaterals: List<Collateral>? = null,
    val hasOngoingLoan: Boolean? = null,
) : Parcelable
