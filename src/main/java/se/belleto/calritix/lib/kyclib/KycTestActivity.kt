package se.belleto.calritix.lib.kyclib

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * A simple host activity for the KYC test flow, built on [BaseActivity].
 */
public class KycTestActivity : BaseActivity(R.layout.nav_host_test_kyc)
