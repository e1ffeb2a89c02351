package se.belleto.calritix.analytics.adobe.container

/** The tracked name of the place a limit change was started from. */
val analyticsNameKey = AdobeKey("app.flow.source")

/** The tracked amount of a changed limit, made when first read. */
val changeLimitKeyHolder: Lazy<AdobeKey> = lazy { AdobeKey("app.flow.changeLimit") }
