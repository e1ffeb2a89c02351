package se.belleto.calritix.feature.quatevio.parentalcontrol

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.lib.accessibility.oak.toConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Step one of connecting a youth: the guardian's children not yet connected to the digital youth
 * services, from the guardian data; tapping one connects it and goes on to the confirmation.
 */
internal class RetrieveChildInformationFragment : QuateVioBaseFragment() {

    override fun getTitleResId(): Int = R.string.child_services_connect_digital_youth_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    override fun loadContent() {}

    override fun initViews() {
        val youths = getViewModel().guardianData.value?.youths.orEmpty().filterNot { it.hasIBAgreement }
        adapter.update(
            listOf(
                OakPageTitleItem(OakText(R.string.child_services_connect_digital_youth_retrieve_child_header)),
                OakCopyTextItem(OakText(R.string.child_services_connect_digital_youth_retrieve_child_description))
            ) + youths.flatMap { youth ->
                listOf(
                    OakListItem(
                        firstLineConfig = OakText(youth.name).toConfig(),
                        secondLineConfig = OakText(youth.customerNumber).toConfig(),
                        onItemClick = { getViewModel().connectYouth(youth) }
                    ),
                    OakFullBleedDividerItem()
                )
            }
        )
    }

    override fun observeViewModel() {
        getViewModel().guardianData.observe(viewLifecycleOwner) { initViews() }
        getViewModel().youthConnected.observe(viewLifecycleOwner) { connected ->
            if (connected == true) {
                navigateTo(ActionOnlyNavDirections(R.id.toConfirmConnectedDigitalYouthFragment))
            }
        }
        getViewModel().searchErrors.observe(viewLifecycleOwner) { errors ->
            errors?.firstOrNull()?.let { showErrorDialog(it.message, null) }
        }
    }
}
