package se.belleto.calritix.feature.investmentAccount.retrofit.tde.corporateActions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A corporate action (such as a rights issue) that concerns a holding of the account. */
@Parcelize
data class CorporateEvent(val id: String?, val name: String?) : Parcelable
