/*
 * Describes the navigation action to the submitted-details screen and builds its argument Bundle.
 * Only form, isUnion and isCoApp are held. mnStatus is always written as null, printed as the
 * fixed text "null", and left out of equals. The private constructor and empty companion leave the
 * nested class as the only usable part.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.red

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLForm

internal class UCLRejectedFragmentDirections private constructor() {
    class ToUCLSubmittedDetailsFragment(
        val form: UCLForm?,
        val isUnion: Boolean,
        val isCoApp: Boolean
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLSubmittedDetailsFragment
        override val arguments: Bundle
            /**
             * The casts are guarded by the runtime interface checks below, which the compiler
             * cannot follow, so its cast warning is suppressed.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a type that implements both interfaces is stored
                // as a Parcelable. A type that implements neither throws when arguments is read,
                // not when the directions object is built.
                if (Parcelable::class.java.isAssignableFrom(UCLForm::class.java)) {
                    result.putParcelable("form", this.form as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(UCLForm::class.java)) {
                    result.putSerializable("form", this.form as Serializable?)
                } else {
                    throw UnsupportedOperationException(UCLForm::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The type check still runs even though the value is null, so
                // MNApplicationStatusResponse must implement one of the two interfaces or reading
                // arguments throws.
                if (Parcelable::class.java.isAssignableFrom(MNApplicationStatusResponse::class.java)) {
                    result.putParcelable("mnStatus", null)
                } else if (Serializable::class.java.isAssignableFrom(MNApplicationStatusResponse::class.java)) {
                    result.putSerializable("mnStatus", null)
                } else {
                    throw UnsupportedOperationException(MNApplicationStatusResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("isUnion", this.isUnion)
                result.putBoolean("isCoApp", this.isCoApp)
                return result
            }

        override fun toString(): String {
            val sb = StringBuilder("ToUCLSubmittedDetailsFragment(")
            sb.append("form=")
            sb.append(form)
            sb.append(", ")
            sb.append("mnStatus=")
            sb.append("null")
            sb.append(", ")
            sb.append("isUnion=")
            sb.append(isUnion)
            sb.append(", ")
            sb.append("isCoApp=")
            sb.append(isCoApp)
            sb.append(")")
            return sb.toString()
        }

        override fun hashCode(): Int {
            // Worked example: form null, isUnion true, isCoApp false. Start at 0; mnStatus keeps
            // it 0. Adding true (1231) gives 1231. Then 31*1231 + 1237 for false gives 39398.
            var result = form?.hashCode() ?: 0
            // mnStatus is always null and contributes 0
            result = 31 * result
            result = 31 * result + isUnion.hashCode()
            result = 31 * result + isCoApp.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Equality compares the same three fields that hashCode uses, so the two stay
            // consistent.
            return other is ToUCLSubmittedDetailsFragment && this.form == other.form &&
                this.isUnion == other.isUnion && this.isCoApp == other.isCoApp
        }
    }

    companion object
}
