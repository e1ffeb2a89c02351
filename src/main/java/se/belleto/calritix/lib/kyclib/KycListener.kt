package se.belleto.calritix.lib.kyclib

/** A host of a know-your-customer flow (such as the product-KYC activity). */
interface KycListener
