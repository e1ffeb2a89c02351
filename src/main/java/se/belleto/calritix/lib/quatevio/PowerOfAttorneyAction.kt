package se.belleto.calritix.lib.quatevio

import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType

/**
 * A click on a child services row or link; [index] picks what it does:
 * 1, opens the [QuateVioBottomSheet] of [type] over [fragment].
 */
class PowerOfAttorneyAction(
    private val index: Int,
    private val fragment: QuateVioBaseFragment,
    private val type: QuateVioBottomSheetType
) : () -> Unit {

    override fun invoke() {
        when (index) {
            1 -> QuateVioBottomSheet.newInstance(type).show(fragment.childFragmentManager, QuateVioBottomSheet::class.java.name)
        }
    }
}
