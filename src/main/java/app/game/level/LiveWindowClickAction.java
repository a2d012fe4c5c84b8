package app.game.level;

class LiveWindowClickAction
        extends d0.b {
    final LuckySpinScreen screen;
    final int amount;
    final int skinIndex;
    final a0.e_2 window;

    /**
     * coins is the wheel amount and mask is the skin index from pickSkinIndex.
     */
    LiveWindowClickAction(LuckySpinScreen playScreen, int coins, int mask, a0.e_2 actor) {
        this.screen = playScreen;
        this.amount = coins;
        this.skinIndex = mask;
        this.window = actor;
    }

    @Override
    public void l(a0.f_2 event, float x, float y) {
        // The ready flag is cleared just before it is tested, so the branch that offers the
        // doubled reward cannot be taken from here.
        screen.videoAdReady = false;
        screen.game.onLevelStart();
        if (screen.videoAdReady) {
            screen.game.setLevelData(new DoubleRewardCallback(this));
        } else {
            screen.game.trackEvent(screen.game.getFirstString("noVideoStr"));
        }
    }
}
