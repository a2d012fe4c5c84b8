package com.velvovik.mediation

import android.content.Context
import com.velvovik.mediation.bidding.BidRequestBase

/**
 * A mediated network: its SDK's initialization and the bid requests that make its ad adapters.
 * State 0 new, 1 initializing, 2 ready, 52 failed.
 */
abstract class MediationAdapter(val net: String) {

    private var state = 0
    private var errorMessage: String? = null
    private val waiting = ArrayList<(MediationAdapter) -> Unit>()

    fun getState() = state

    fun setState(state: Int) {
        this.state = state
    }

    fun getErrorMessage() = errorMessage

    fun setErrorMessage(message: String?) {
        errorMessage = message
    }

    fun isInitialized() = state == 2

    abstract fun getAdapterVersion(): String
    abstract fun getRequiredVersion(): String
    abstract fun getVersionAndVerify(): String
    abstract fun getVerifyError(): String
    abstract fun initMain()
    abstract fun prepareSettings(info: AdapterInfo)

    open fun initMainFromSecondProcess(context: Context) {
    }

    /** The bid request for an ad format (AdType mask), or null when the network does not bid. */
    open fun createBidRequest(format: Int, data: BiddingData, info: AdapterInfo): BidRequestBase? = null

    /** Initializes once; done runs when the network is ready or has failed. */
    fun initialize(info: AdapterInfo, done: (MediationAdapter) -> Unit) {
        when (state) {
            // Already finished: done runs at once.
            2, 52 -> done(this)
            // Still initializing: done waits for finish.
            1 -> waiting += done
            else -> {
                // State changes before initMain, so a nested call waits instead of starting again.
                state = 1
                waiting += done
                try {
                    prepareSettings(info)
                    initMain()
                } catch (e: Throwable) {
                    // A throw during setup counts as failure, so every waiting caller is still
                    // answered.
                    onInitializeFailed(e.message ?: e.toString())
                }
            }
        }
    }

    fun onInitialized() {
        finish(2, null)
    }

    fun onInitializeFailed(message: String) {
        finish(52, message)
    }

    private fun finish(state: Int, message: String?) {
        this.state = state
        errorMessage = message
        // Copied and cleared before calling, so callbacks that call initialize do not alter the
        // list being walked.
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach { it(this) }
    }
}
