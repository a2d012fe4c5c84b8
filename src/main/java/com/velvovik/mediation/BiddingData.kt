package com.velvovik.mediation

/**
 * The manager's terms for one auction: the floor price (CPM, USD) and the time a bid may take.
 */
class BiddingData(val floor: Double, val timeoutMs: Int)
