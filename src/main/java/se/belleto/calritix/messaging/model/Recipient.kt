package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** Who at the bank a new message goes to; [outOfOfficeLink] fetches the recipient's absence notice, where one is set. */
@Parcelize
data class Recipient(
    val id: String? = null,
    val name: String? = null,
    val details: Details? = null,
    val outOfOfficeLink: Link? = null,
) : Parcelable {
    @Parcelize
    data class Details(val description: String? = null) : Parcelable
}
