package se.belleto.calritix.feature.savingsinvestments.securities.services

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/** Hosts the extra services' graph: the customer's services and, from there, a service's order. */
class ExtraServicesActivity : BaseActivity(R.layout.activity_extra_services)
