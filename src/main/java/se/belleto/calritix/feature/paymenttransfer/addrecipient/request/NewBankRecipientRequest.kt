package se.belleto.calritix.feature.paymenttransfer.addrecipient.request

import com.google.gson.annotations.SerializedName

/** An account at a bank to add as a recipient: its holder's [name], its clearing and account number, its bank. */
data class NewBankRecipientRequest(
    val name: String,
    val number: String,
    val bankName: String?,
    @SerializedName("type") val type: String = "ACCOUNT",
)
