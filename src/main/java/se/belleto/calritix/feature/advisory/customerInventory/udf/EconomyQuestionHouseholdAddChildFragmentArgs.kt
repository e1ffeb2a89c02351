package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import androidx.navigation.NavArgs

/** Args of the add-child page (`toAddChildFragment`): the child's name and id, an empty id for a new child. */
data class EconomyQuestionHouseholdAddChildFragmentArgs(val childName: String?, val id: String?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("childName", childName)
        putString("id", id)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EconomyQuestionHouseholdAddChildFragmentArgs =
            EconomyQuestionHouseholdAddChildFragmentArgs(bundle.getString("childName"), bundle.getString("id"))
    }
}
