package app.gameover;

import a0.Actor;
import a0.Group;
import a0.InputEvent;
import a0.Touchable;
import b0.n_2;
import b0.Actions;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import d0.ClickListener;
import l.Color;
import l.Texture;
import m.TextureRegion;
import t.Vector2;

/**
 * Local result dialog shown after a level is completed or failed.
 */
public class GameOverScreen extends Group {

    private final GameState state;
    private final ResultListener listener;
    private final boolean canContinue;
    final RunnerGame game;

    private Image continueButton;
    private Image panel;

    public static abstract class ResultListener {
        public abstract void onHome();

        public abstract void onRevive();

        public abstract void onRescue();

        public abstract void onSkip();

        public abstract void onWatchAd();
    }

    public static abstract class WinCallback {
        public abstract void onStarsShown();
    }

    /**
     * The whole dialog is built in the constructor, so state must already hold the final stars,
     * coins and score. Later changes to state do not redraw it.
     */
    public GameOverScreen(RunnerGame game, GameState state, ResultListener l, boolean canContinue, WinCallback cb) {
        this.state = state;
        listener = l;
        this.canContinue = canContinue;
        this.game = game;

        showResults(cb);
    }

    private Image addButton(TextureRegion r, Vector2 pos, float size, ClickListener cl) {
        Image b = new Image(r);
        b.l0(size, size);
        b.setPosition(pos.b, pos.c, 1);
        b.j(cl);
        s0(b);
        return b;
    }

    /**
     * Adds twice the earned coins to the player's gold and triples the shown total. Example: 10
     * coins earned gives +20 gold and the label reads 30. It also clears freeRewardX2, so a free
     * doubling is used up after one go.
     */
    final void doubleReward(FadingLabel label) {
        // the doubled amount is added on top of the coins already earned, so the total shown is tripled
        game.addGold(state.coins * 2);
        // This must come after addGold, or the gold added would be based on the already tripled
        // value.
        state.coins *= 3;
        label.v0(state.coins + "");

        RunnerGame.playSoundByNameVolume("star", 0.05f);

        game.freeRewardX2 = false;
        game.saveSettingsFull();
    }

    private void showResults(WinCallback cb) {
        addBackground();
        // Zero stars means a loss. stars is a byte, so a negative value would also show the loss
        // layout.
        if (state.stars > 0)
            showWin(cb);
        else
            showLost();
    }

    /**
     * Adds a dimming layer at 30% alpha and the panel that every later layout reads its position
     * and size from.
     */
    private void addBackground() {
        // The on-screen panel size, about 1.33 times the 359x508 atlas region.
        Vector2 panelSize = new Vector2(477.68002f, 682.4f);

        // The panel centre sits 10% above the screen middle.
        float dy = RunnerGame.halfScreenHeight * 1.1f;

        // Фон-довней
        Image fadeback = new Image(RunnerGame.assetManager.m("fadeback"));
        fadeback.l0(RunnerGame.screenWidth, 853.0f);
        fadeback.Z(1.0f, 1.0f, 1.0f, 0.3f);
        s0(fadeback);

        panel = new Image(new TextureRegion(RunnerGame.assetManager.m("gameOverMaket"), 0, 0, 359, 508));

        panel.l0(panelSize.b, panelSize.c);
        panel.setPosition(RunnerGame.halfScreenWidth, dy, 1);
        s0(panel);
    }

    private void showLost() {
        // showResults has already called addBackground, so this adds a second dim layer and a
        // second panel. panel now points to the newer one.
        addBackground();
        addActionButtons();

        // The sticker size is derived from the panel width, 85% of it.
        float frameSize = panel.H() * 0.85f;

        Image sticker = new Image(new TextureRegion(RunnerGame.assetManager.m("gameOverMaket"), 365, 0, 333, 266));
        sticker.l0(frameSize, frameSize * 0.95f);
        sticker.Z(0.9f, 0.9f, 0.9f, 1.0f);
        sticker.setPosition(RunnerGame.halfScreenWidth, panel.L(1) * 1.01f, 1);
        s0(sticker);

        FadingLabel losslabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("lostGameStr"));
        losslabel.j0(0.9f);
        losslabel.setPosition(panel.J(1), RunnerGame.halfScreenHeight + panel.w() / 2.3f, 1);
        losslabel.Z(1.0f, 1.0f, 1.0f, 1.0f);

        FadingLabel youlabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("youStr"));
        youlabel.j0(1.0f);
        youlabel.setPosition(RunnerGame.halfScreenWidth - 5, RunnerGame.halfScreenHeight + panel.w() / 3.5f, 1);
        youlabel.Z(0.7f, 0.0f, 0.0f, 1.0f);

        FadingLabel lostlabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("lostStr"));
        lostlabel.j0(0.9f);
        lostlabel.setPosition(RunnerGame.halfScreenWidth - 5, RunnerGame.halfScreenHeight + panel.w() / 4.2f - panel.w() / 20, 1);
        lostlabel.Z(0.7f, 0.0f, 0.0f, 1.0f);

        s0(losslabel);
        s0(youlabel);
        s0(lostlabel);

        // The rescue and skip badges are added last, so they draw above the labels and buttons.
        addRescueButtons(frameSize);
    }
    /**
     * Builds two stacked badges, rescue and skip. Each is a shared button back with a video icon
     * and text. Only the badges take clicks.
     */
    private void addRescueButtons(float stickerSize) {
        Group rescueGroup = new Group();

        Group skipGroup = new Group();

        // RESCUE badge
        Image rescueBadge = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 485, 448, 283, 112));
        // The badge keeps the atlas ratio, 112/283, which is about 0.38.
        float rescueWidth = stickerSize * 0.65f;
        float rescueHeight = rescueWidth * 0.38f;
        rescueBadge.l0(rescueWidth, rescueHeight);
        rescueBadge.e0(1);
        rescueBadge.setPosition(
                panel.I() + panel.H() / 2.0f,
                panel.K() + panel.w() * 0.30f,
                1
        );

        float rescueIconSize = rescueBadge.w() * 0.5f;
        float rescueIconWidth = rescueIconSize * 1.2f;

        Image rescueIcon = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 395, 577, 75, 63));
        rescueIcon.l0(rescueIconWidth, rescueIconSize);
        rescueIcon.e0(1);
        rescueIcon.setPosition(
                rescueBadge.J(8) + rescueBadge.H() * 0.07f,
                rescueBadge.L(1) + rescueBadge.w() * 0.04f,
                8
        );

        FadingLabel rescueLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("rescueWordStr"));
        rescueLabel.j0(0.50f);
        rescueLabel.setPosition(
                rescueIcon.J(16) + 10,
                rescueIcon.L(1) + rescueBadge.w() * 0.04f,
                8
        );

        rescueGroup.s0(rescueBadge);
        rescueGroup.s0(rescueIcon);
        rescueGroup.s0(rescueLabel);

        // Icons and labels sit on top of the badge, so they are made untouchable to pass clicks
        // through to it.
        rescueIcon.setTouchable(Touchable.disabled);
        rescueLabel.setTouchable(Touchable.disabled);

        Image skipBadge = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 485, 448, 283, 112));
        skipBadge.l0(rescueWidth, rescueHeight);
        skipBadge.e0(1);
        // The skip badge is anchored by its bottom edge, 10% of the badge height above the rescue
        // badge's top.
        skipBadge.setPosition(
                rescueBadge.J(1),
                rescueBadge.L(2) + rescueBadge.w() * 0.10f,
                4
        );

        Image skipIcon = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 395, 577, 75, 63));
        skipIcon.l0(rescueIconWidth, rescueIconSize);
        skipIcon.e0(1);
        skipIcon.setPosition(
                skipBadge.J(8) + skipBadge.H() * 0.07f,
                skipBadge.L(1) + skipBadge.w() * 0.04f,
                8
        );

        FadingLabel skipLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("skipWordStr"));
        skipLabel.j0(0.42f);
        skipLabel.setPosition(
                skipIcon.J(16) + 8,
                skipIcon.L(1) + skipBadge.w() * 0.20f,
                8
        );
        // LEVEL label (small)
        FadingLabel levelSmall = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("levelStr"));
        levelSmall.j0(0.42f);
        levelSmall.setPosition(
                skipIcon.J(16) + 8,
                skipIcon.L(1) - skipBadge.w() * 0.10f,
                8
        );

        skipGroup.s0(skipBadge);
        skipGroup.s0(skipIcon);
        skipGroup.s0(skipLabel);
        skipGroup.s0(levelSmall);

        skipIcon.setTouchable(Touchable.disabled);
        skipLabel.setTouchable(Touchable.disabled);
        levelSmall.setTouchable(Touchable.disabled);

        rescueBadge.j(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onRescue();
            }
        });

        skipBadge.j(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSkip();
            }
        });

        s0(rescueGroup);
        s0(skipGroup);
    }

    /**
     * Builds the pulsing "+2x coins" button. Clicking it runs RewardClickListener, which either
     * doubles for free or asks for a rewarded ad.
     */
    private void addDoubleRewardButton(final FadingLabel goldlabel, float stickerSize) {
        Group group = new Group();

        Texture rewardMaket = game.getTexture("gameOverMaket");
        TextureRegion buttonBack = new TextureRegion(rewardMaket, 485, 448, 283, 112);
        Actor button = new Image(buttonBack);

        // The height uses 0.65 and the width uses 0.70, so this button is a little wider than the
        // rescue badges.
        button.l0(stickerSize * 0.70f, stickerSize * 0.650f * 0.38f);
        button.e0(1);
        button.setPosition(panel.I() + panel.H() / 2.0f, panel.K() + panel.w() * 0.335f, 1);

        // One sequence instance is used for the button, the icon and the coin. Each later pair of
        // h() calls appends two more steps to the same object.
        b0.g_2 moveAnimation = Actions.q();
        moveAnimation.h(Actions.m(0.03f, 0.03f, 0.9f));
        moveAnimation.h(Actions.m(-0.03f, -0.03f, 0.9f));
        button.i(Actions.d(moveAnimation));

        float iconSize = button.w() * 0.5f;
        float iconWidth = iconSize * 1.2f;

        Texture rewardAtlas= game.getTexture("gameOverMaket");
        TextureRegion advertImageRegion = new TextureRegion(rewardAtlas, 395, 577, 75, 63);
        Actor advertImage = new Image(advertImageRegion);
        advertImage.l0(iconWidth, iconSize);
        advertImage.e0(1);
        advertImage.setPosition(button.J(8) + button.H() * 0.08f, button.L(1) + button.w() * 0.04f, 8);
        Texture coinsAtlas = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion goldImageRegion = new TextureRegion(coinsAtlas, 703, 0, 64, 64);
        Actor goldImage = new Image(goldImageRegion);

        float coinSize = iconSize * 0.9f;

        goldImage.l0(coinSize, coinSize);
        goldImage.e0(1);
        goldImage.setPosition(button.J(16) - button.H() * 0.08f, button.L(1) + button.w() * 0.04f, 16);

        // Shows the reward that doubleReward will add, which is twice the coins earned.
        FadingLabel goldLabel = new FadingLabel(
                RunnerGame.arialBlackFont,
                "+" + state.coins * 2
        );

        float goldLabelScale = 0.65f;

        // With a free double on offer, the video icon is hidden, and the coin and text are shifted
        // and enlarged to fill its space.
        if (game.freeRewardX2) {
            advertImage.o0(false);
            goldImage.setPosition(
                    button.J(16) - button.H() * 0.20f,
                    button.L(1) + button.w() * 0.04f,
                    16
            );

            goldLabelScale = 0.70f;
            coinSize = iconSize * 0.95f;
            goldImage.l0(coinSize, coinSize);
        }

        goldLabel.j0(goldLabelScale);
        goldLabel.setPosition(
                goldImage.J(8) + -7,
                goldImage.L(1) + button.w() * 0.04f,
                16
        );

        moveAnimation.h(Actions.m(0.03f, 0.03f, 0.9f));
        moveAnimation.h(Actions.m(-0.03f, -0.03f, 0.9f));
        advertImage.i(Actions.d(moveAnimation));

        moveAnimation.h(Actions.m(0.03f, 0.03f, 0.9f));
        moveAnimation.h(Actions.m(-0.03f, -0.03f, 0.9f));
        goldImage.i(Actions.d(moveAnimation));

        // The goldlabel passed in is the coin total label, not the "+N" label inside this button.
        // That is the label doubleReward rewrites.
        button.j(new RewardClickListener(this, group, goldlabel));

        group.s0(button);
        group.s0(advertImage);
        group.s0(goldImage);
        group.s0(goldLabel);

        // Only the button takes input. The overlaid actors pass clicks through to it.
        advertImage.setTouchable(Touchable.disabled);
        goldImage.setTouchable(Touchable.disabled);
        goldLabel.setTouchable(Touchable.disabled);

        s0(group);
    }

    private void showWin(final WinCallback cb) {
        // showResults has already added a background, so this stacks a second one and panel is
        // rebound to the new panel.
        addBackground();

        float stickerSize = panel.H() * 0.85f;

        Texture gameOverAtlas = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion winLabelRegion = new TextureRegion(gameOverAtlas, 365, 0, 333, 266);
        Image winLabel = new Image(winLabelRegion);
        winLabel.l0(stickerSize, stickerSize * 0.8f);
        winLabel.Z(0.9f, 0.9f, 0.9f, 1.0f);
        winLabel.setPosition(RunnerGame.halfScreenWidth, panel.L(1) * 0.98f, 1);
        s0(winLabel);

        // Row height for the score and coin rows, about a tenth of the panel height.
        float count_w = panel.w() / 9.9f;

        Texture gameOverMaket = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion starRegion = new TextureRegion(gameOverMaket, 704, 66, 64, 79);
        Image starImage = new Image(starRegion);
        starImage.l0(count_w, count_w);
        starImage.setPosition(panel.I() + count_w * 1.5f, panel.L(1) + count_w * 0.95f, 1);

        Texture rewardMaket = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion goldImageRegion = new TextureRegion(rewardMaket, 703, 0, 64, 64);
        Image goldenImage = new Image(goldImageRegion);
        goldenImage.l0(count_w, count_w);
        goldenImage.setPosition(panel.I() + count_w * 1.5f, panel.L(1) - count_w * 0.2f, 1);

        Texture numbersframeAtlas = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion numbersframeRegion1 = new TextureRegion(numbersframeAtlas, 514, 563, 253, 76);
        Image numbersframe1 = new Image(numbersframeRegion1);
        numbersframe1.l0(panel.H() * 0.5f, count_w);
        numbersframe1.g0(starImage.I() + starImage.H() + 30, starImage.K());

        Texture numbersframeAtlas2 = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion numbersframeRrgion2 = new TextureRegion(numbersframeAtlas2, 514, 563, 253, 76);
        Image numbersframe2 = new Image(numbersframeRrgion2);
        numbersframe2.l0(panel.H() * 0.5f, count_w);
        numbersframe2.g0(numbersframe1.I(), goldenImage.K());

        s0(numbersframe1);
        s0(numbersframe2);
        s0(goldenImage);
        s0(starImage);

        FadingLabel scorelabel = new FadingLabel(RunnerGame.arialBlackFont, String.valueOf(state.score));
        scorelabel.j0(0.80f);
        scorelabel.setPosition(numbersframe1.I() + numbersframe1.H() * 0.9f, numbersframe1.K() + numbersframe1.w() / 1.95f, 16);
        scorelabel.Z(0.3f, 1.0f, 0.3f, 0.9f);

        FadingLabel goldlabel = new FadingLabel(RunnerGame.arialBlackFont, String.valueOf(state.coins));
        goldlabel.j0(0.80f);
        goldlabel.setPosition(numbersframe2.I() + numbersframe2.H() * 0.9f, numbersframe2.K() + numbersframe2.w() / 1.95f, 16);
        goldlabel.setColor(Color.y);

        s0(scorelabel);
        s0(goldlabel);

        // Must run before the next check, because it is what creates continueButton.
        addActionButtons();

        // When a callback is present, continue stays hidden until the star animation finishes.
        if (cb != null && continueButton != null)
            continueButton.o0(false);

        StarLayout l1 = new StarLayout();
        StarLayout l2 = new StarLayout();
        StarLayout l3 = new StarLayout();

        StarLayout[] layouts = new StarLayout[3];
        layouts[0] = l1;
        layouts[1] = l2;
        layouts[2] = l3;

        // Star layout: the middle star is larger and higher, and the side stars are smaller and
        // mirrored about the centre.
        layouts[0].position = new Vector2(RunnerGame.halfScreenWidth - panel.H() / 3.1f, panel.L(1) + panel.w() / 3.3f);
        layouts[0].size = new Vector2((panel.H() / 4.3f) * 1.15f, (panel.H() / 4.3f) * 1.15f);
        layouts[0].rotation = 0;

        layouts[1].position = new Vector2(RunnerGame.halfScreenWidth, panel.L(1) + panel.w() / 2.9f);
        layouts[1].size = new Vector2((panel.H() / 3.0f) * 1.15f, (panel.H() / 3.0f) * 1.15f);
        layouts[1].rotation = 0;

        layouts[2].position = new Vector2(RunnerGame.halfScreenWidth + panel.H() / 3.0f, panel.L(1) + panel.w() / 3.3f);
        layouts[2].size = new Vector2((panel.H() / 4.3f) * 1.15f, (panel.H() / 4.3f) * 1.15f);
        layouts[2].rotation = 0;

        Texture gameOverStarsAtlas0 = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion starRegion0 = new TextureRegion(gameOverStarsAtlas0, 363, 393, 124, 126);

        Texture gameOverStarsAtlas1 = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion starRegion1 = new TextureRegion(gameOverStarsAtlas1, 561, 268, 180, 173);

        Texture gameOverStarsAtlas2 = RunnerGame.assetManager.m("gameOverMaket");
        TextureRegion starRegion2 = new TextureRegion(gameOverStarsAtlas2, 362, 268, 124, 125);

        Image[] starImages = new Image[3];
        starImages[0] = new Image(starRegion0);
        starImages[1] = new Image(starRegion1);
        starImages[2] = new Image(starRegion2);

        // Shows one star per earned star. stars above 3 would go past the three-entry arrays.
        for (int k = 0; k < state.stars; k++) {
            starImages[k].l0(layouts[k].size.b, layouts[k].size.c);
            starImages[k].e0(1);
            // Each star starts at scale 0 and pops to full size after a 0.5s delay per index, then
            // plays a sound.
            starImages[k].j0(0.0f);
            starImages[k].setPosition(layouts[k].position.b - 5, layouts[k].position.c, 1);

            final int index = k;
            n_2 seq = Actions.q();
            seq.h(Actions.c(0.5f * index));
            seq.h(Actions.m(1.0f, 1.0f, 0.2f));
            seq.h(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RunnerGame.playSoundByNameVolume("star", 0.05f);
                }
            }));

            // Only the last star chains the "winner" sound and then the callback, so continue
            // reappears after every star has shown.
            if (index == state.stars - 1) {
                seq.h(Actions.c(0.3f));
                seq.h(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RunnerGame.playSoundByNameVolume("winner", 0.05f);

                        if (cb != null) {
                            // This appends to the sequence that is currently running, so the extra
                            // delay and callback run after this step.
                            seq.h(Actions.c(0.5f));
                            seq.h(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onStarsShown();

                                    if (continueButton != null)
                                        continueButton.o0(true);
                                }
                            }));
                        }
                    }
                }));
            }

            starImages[k].i(Actions.b(seq));

            s0(starImages[k]);
        }

        // A doubling offer only makes sense when coins were earned, since twice zero is nothing.
        if (state.coins > 0)
            addDoubleRewardButton(goldlabel, stickerSize);
    }

    /**
     * Lays out up to three round buttons: home, retry and continue. Centres are spaced 1.3 times
     * the size apart around the middle.
     */
    void addActionButtons() {
        float buttonRadius = panel.H() / 4.5f;

        Vector2[] centers = new Vector2[3];
        centers[1] = new Vector2(RunnerGame.halfScreenWidth, panel.L(1) - panel.w() / 2.7f);
        centers[0] = new Vector2(centers[1].b - buttonRadius * 1.3f, centers[1].c);
        centers[2] = new Vector2(centers[1].b + buttonRadius * 1.3f, centers[1].c);

        TextureRegion homeRegion = new TextureRegion(
                RunnerGame.assetManager.m("gameOverMaket"),
                256, 512, 128, 128
        );

        TextureRegion repeatRegion = new TextureRegion(
                RunnerGame.assetManager.m("gameOverMaket"),
                128, 512, 128, 128
        );

        TextureRegion nextRegion = new TextureRegion(
                RunnerGame.assetManager.m("gameOverMaket"),
                0, 512, 128, 128
        );

        TextureRegion[] regs = new TextureRegion[3];
        regs[0] = homeRegion;
        regs[1] = repeatRegion;
        regs[2] = nextRegion;

        addButton(regs[0], centers[0], buttonRadius, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onHome();
            }
        });

        // Retry is offered only while lives remain.
        if (game.numLives > 0)
            addButton(regs[1], centers[1], buttonRadius, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onRevive();
                }
            });

        // Continue appears only on a win, and only when the caller allows it. This leaves
        // continueButton null otherwise, which the callers check for.
        if (canContinue && state.stars > 0) {
            continueButton = addButton(regs[2], centers[2], buttonRadius, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onWatchAd();
                }
            });
        }
    }

    /**
     * Position, size and rotation for one result star. Rotation is always set to 0.
     */
    static class StarLayout {
        Vector2 position;
        Vector2 size;
        float rotation;
    }
}
