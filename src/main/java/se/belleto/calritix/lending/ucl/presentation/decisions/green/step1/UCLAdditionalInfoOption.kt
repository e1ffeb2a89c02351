package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

/** The further information on the offer: the pre-contract credit information (SEKKI), or the offer's details. */
internal enum class UCLAdditionalInfoOption { PRE_CONTRACT_INFORMATION, MORE_DETAILS }
