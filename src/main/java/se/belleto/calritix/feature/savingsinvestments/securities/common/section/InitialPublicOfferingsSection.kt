package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Section

/** Where the market tells of open public offerings; the bank lists none here, so it stays empty. */
class InitialPublicOfferingsSection : Section()
