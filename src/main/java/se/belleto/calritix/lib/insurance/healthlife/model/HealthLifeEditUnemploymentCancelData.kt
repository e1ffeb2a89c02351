package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/** What the change of an unemployment insurance hands to its cancellation step (`toCancelInsuranceFragment`). */
@Parcelize
class HealthLifeEditUnemploymentCancelData(
    val id: String,
    val productName: String,
    val insuranceType: String,
    val policyNumber: String,
    val comment: String,
    val documents: @RawValue List<DocumentLink>,
) : Parcelable
