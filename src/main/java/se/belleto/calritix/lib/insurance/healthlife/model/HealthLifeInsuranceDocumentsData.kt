package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/** The documents page of a health or life insurance: its title and the documents it lists. */
@Parcelize
class HealthLifeInsuranceDocumentsData(
    @StringRes val title: Int,
    val documents: @RawValue List<DocumentLink>,
    /** Whether the page asks the customer to confirm having read the documents. */
    val showdisclosureChecbox: Boolean = false,
) : Parcelable
