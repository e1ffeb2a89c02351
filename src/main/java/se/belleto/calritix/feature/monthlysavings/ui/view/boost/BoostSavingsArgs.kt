package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData

/**
 * Step 1's arguments, as the directions to it write them: the saving to boost ([fundId], "regularOrderId"; none: all
 * savings) and whether it was opened from the overview ([source], "isFromOverview").
 */
data class BoostSavingsStartFragmentArgs(val fundId: String? = null, val source: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BoostSavingsStartFragmentArgs(bundle.getString("regularOrderId"), bundle.getBoolean("isFromOverview"))
    }
}

/** The step data handed on by the step before ("boostStepData"). */
private fun Bundle.stepData(): BoostStepData {
    setClassLoader(BoostStepData::class.java.classLoader)
    @Suppress("DEPRECATION")
    return getSerializable("boostStepData") as BoostStepData
}

data class BoostSavingsStep2FragmentArgs(val stepData: BoostStepData) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BoostSavingsStep2FragmentArgs(bundle.stepData())
    }
}

data class BoostSavingsStep3FragmentArgs(val boostStepData: BoostStepData) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BoostSavingsStep3FragmentArgs(bundle.stepData())
    }
}

data class BoostSavingsStep4FragmentArgs(val step4Data: BoostStepData) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BoostSavingsStep4FragmentArgs(bundle.stepData())
    }
}
