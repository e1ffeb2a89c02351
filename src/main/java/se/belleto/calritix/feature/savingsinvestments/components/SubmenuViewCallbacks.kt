package se.belleto.calritix.feature.savingsinvestments.components

import se.belleto.calritix.feature.savingsinvestments.common.extensions.SubmenuSetup

/** The [SubmenuSetup] a screen hands to its [SubmenuView]. */
interface SubmenuViewCallbacks : SubmenuSetup
