package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/** The documents of a health or life insurance, for a documents page titled [pageTitle]. */
@Parcelize
data class HealthLifeInsuranceDocumentsData(
    @StringRes val pageTitle: Int,
    val allDocuments: @RawValue List<DocumentLink>
) : Parcelable
