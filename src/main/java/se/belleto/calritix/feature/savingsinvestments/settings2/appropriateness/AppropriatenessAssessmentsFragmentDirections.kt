/*
 * Navigation directions from the assessment list to the single assessment screen, always flagged
 * as launched from settings. Its argument bundle carries four keys, and only the category id
 * varies, while ISIN code and currency code are written as null. Because the other values are
 * constant, equality depends only on the category id.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class AppropriatenessAssessmentsFragmentDirections {
    /**
     * Action to navigate to AppropriatenessAssessmentFragment2
     *
     * @param assessmentCategoryId categoryId for the case when we navigate from settings to AppropriatenessAssessmentFragment2
     */
    class ToAppropriatenessAssessmentFragment2(
        val assessmentCategoryId: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toAppropriatenessAssessmentFragment2

        override val arguments: Bundle
            get() = Bundle().apply {
                // The null values are still put under these keys, so the destination receives the
                // keys even though they have no value.
                putString("isinCode", null)
                putString("currencyCode", null)
                putString("assessmentCategoryId", assessmentCategoryId)
                putBoolean("launchedFromSettings", true)
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToAppropriatenessAssessmentFragment2) return false
            return assessmentCategoryId == other.assessmentCategoryId
        }

        override fun hashCode(): Int {
            var result = assessmentCategoryId?.hashCode() ?: 0
            // Mixes in the constant flag; for a null category id the result is 31 * 0 +
            // true.hashCode(), which is 1231 on the JVM.
            result = 31 * result + true.hashCode()
            return result
        }

        override fun toString(): String {
            return "ToAppropriatenessAssessmentFragment2(isinCode=null, currencyCode=null, assessmentCategoryId=$assessmentCategoryId, launchedFromSettings=true)"
        }
    }

    companion object
}
