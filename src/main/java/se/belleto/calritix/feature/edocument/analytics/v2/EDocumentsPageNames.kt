package se.belleto.calritix.feature.edocument.analytics.v2

/** The tracked page names of the e-documents. */
enum class EDocumentsPageNames(val pageName: String) {
    Overview("documents:overview"),
}
