package se.belleto.calritix.ui.banner

/** The look of a banner: [OakBanner.OakBannerType] under the name some screens use. */
typealias BannerStyle = OakBanner.OakBannerType
