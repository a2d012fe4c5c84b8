/*
 * Represents a network adapter that cannot work: it reports Invalid as its version and verify
 * error, ignores settings and throws if it is initialized.
 */
package com.velvovik.internal.impl

import com.velvovik.mediation.AdapterInfo
import com.velvovik.mediation.MediationAdapter
import kotlin.NotImplementedError

internal class InvalidMediationAdapter(
    net: String,
    error: String?
) : MediationAdapter(net) {

    override fun getAdapterVersion() = "Invalid"

    override fun getRequiredVersion() = ""

    override fun getVersionAndVerify() = "Invalid"

    override fun initMain() {
        throw NotImplementedError("Invalid")
    }

    override fun prepareSettings(info: AdapterInfo) {

    }

    override fun getVerifyError() = "Invalid"

    init {
        // The state and the given error message are fixed at construction, before any caller can
        // query the adapter.
        setState(52)
        setErrorMessage(error)
    }
}
