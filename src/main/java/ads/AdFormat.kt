package ads

/**
 * Banner sizes in dp; the ordinal is the size id the adapters read.
 */
enum class AdFormat(val width: Int, val height: Int) {
    /**
     * Order matters: moving an entry changes the size id the adapters read.
     */
    BANNER(320, 50),
    LEADERBOARD(728, 90),
    MREC(300, 250),
}
