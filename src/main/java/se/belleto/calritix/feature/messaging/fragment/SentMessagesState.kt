package se.belleto.calritix.feature.messaging.fragment

/** The loading of the sent messages: going on ([ProgressState]) or failed ([ErrorState]). */
sealed class SentMessagesState

class ProgressState(val isLoading: Boolean) : SentMessagesState()

open class ErrorState : SentMessagesState()

/** Failed for want of an answer from the bank. */
class NetworkErrorState : ErrorState()
