package com.talvonor.emv.sdk.indent

/**
 * Stand-in for the Kotlin object com.talvonor.emv.sdk.indent.Indent (Talvonor EMV SDK; not served
 * by any registry): what the caller hands to ConfigLaunchActivity and TransactionLaunchActivity,
 * and where their results go.
 */
object Indent {
    var configParams: Map<String, Any> = emptyMap()
    var transactionParams: Map<String, Any> = emptyMap()
    var configResultHandler: (Map<String, Any>) -> Unit = {}
    var transactionResultHandler: (Map<String, Any>) -> Unit = {}
}
