package se.belleto.calritix.feature.investmentAccount.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.corporateActions.CorporateEvent

/** What the investment account's screens share of the customer's way through them. */
class UserData(
    /** The intent that opened the account: its link, name and id. */
    val intent: Intent?,
) {
    /** False once the customer has closed the operational message. */
    val operationalMessage = MutableLiveData(true)

    /** The account's name as the customer writes it on the renaming page. */
    val currentName = MutableLiveData<String?>()

    /** The corporate action last opened. */
    val selectedCorporateEvent = MutableLiveData<CorporateEvent>()
}
