package se.belleto.calritix.feature.mykycpage

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.mykycpage.model.KycAreasResponse

/** A tap on an area's row of the "my KYC" page: opens the answers of [area]. */
class ChildSupportCheckedChangeListener(
    private val area: KycAreasResponse.KycArea,
    private val fragment: MyKycPageFragment,
) : () -> Unit {
    override fun invoke() {
        val id = area.id ?: return
        fragment.findNavController().navigate(MyKycPageFragmentDirections.toMyKycDetailPage(id))
    }
}
