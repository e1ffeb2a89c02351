package se.belleto.calritix.core.datamodels.error

/** One error of an answer that belongs to no single field, as the bank sent it. */
typealias GeneralError = RemoteGeneralError
