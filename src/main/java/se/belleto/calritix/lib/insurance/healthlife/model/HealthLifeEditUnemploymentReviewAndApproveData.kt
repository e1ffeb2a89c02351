package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the change of an unemployment insurance hands to its review step (`toReviewAndApproveFragment`); no caller reads a member. */
@Parcelize
class HealthLifeEditUnemploymentReviewAndApproveData : Parcelable
