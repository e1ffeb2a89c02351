/*
 * Hosts the youth-to-adult flow by giving BaseActivity its layout resource.
 */
package se.belleto.calritix.feature.youthtoadult

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class YouthToAdultActivity: BaseActivity(R.layout.nav_host_youth_to_adult)
