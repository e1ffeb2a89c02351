package se.belleto.calritix.feature.savingsinvestments.settings2.lei.model

import com.google.gson.annotations.SerializedName

/** The customer's LEI number as the bank keeps it: the code, the day it is valid to and its status. */
data class LeiInformation(
    @SerializedName("code") private val leiCode: String?,
    @SerializedName("validTo") private val leiValidTo: String?,
    @SerializedName("status") private val status: LeiStatusType?,
) {
    fun code(): String? = leiCode

    fun validTo(): String? = leiValidTo

    /** A number the bank has no status for counts as missing. */
    fun statusType(): LeiStatusType = status ?: LeiStatusType.MISSING
}
