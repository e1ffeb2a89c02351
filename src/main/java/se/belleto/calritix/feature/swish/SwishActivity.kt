package se.belleto.calritix.feature.swish

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.swish.onboarding.OnboardSwishFragmentArgs
import se.sparbankerna.calritix.R

/**
 * Hosts Swish. The session's link "PaymentAgreementSwishStart" decides where it starts: a link to
 * the onboarding's base info starts registration, any other link the management of the customer's
 * agreement; without the link there is no Swish to show.
 */
class SwishActivity : BaseActivity(R.layout.activity_swish) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val controller = getNavController(R.id.nav_host_swish) ?: return
        val link = TdeLinkProvider.getLink("PaymentAgreementSwishStart")
        val lastPathSegment = link?.href?.let { Uri.parse(it).lastPathSegment }
        if (link == null) {
            finish()
            return
        }
        val graph = controller.navInflater.inflate(R.navigation.nav_graph_swish)
        if (lastPathSegment.equals("baseinfo", ignoreCase = true)) {
            graph.setStartDestination(R.id.onboardSwishFragment)
            controller.setGraph(graph, OnboardSwishFragmentArgs(link).toBundle())
        } else {
            graph.setStartDestination(R.id.manageSwishFragment)
            controller.setGraph(graph, bundleOf("swishLink" to link))
        }
    }
}
