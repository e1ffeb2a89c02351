package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An organisation that Humanfonden's returns can be given to. */
@Parcelize
data class HumanfondenResponse(
    val id: String,
    val name: String,
) : Parcelable
