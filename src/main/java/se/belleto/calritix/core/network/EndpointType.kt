package se.belleto.calritix.core.network

/** Which of the bank's servers a request goes to: the content server (WCM) serves texts, links and phone numbers. */
enum class EndpointType {
    Wcm
}
