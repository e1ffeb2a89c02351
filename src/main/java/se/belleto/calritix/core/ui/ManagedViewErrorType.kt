package se.belleto.calritix.core.ui

/** Why a [ManagedViewState.Error] came about. */
enum class ManagedViewErrorType {
    GENERAL_ERROR
}
