/*
 * Builds a scene2d group that shows the result of a level, picking a win or loss layout from
 * GameState.stars as soon as it is constructed. Both layouts start with addBackground, which sets
 * the shared panel image that every later size and position is taken from. They then add home,
 * retry and continue buttons, whose clicks go to ResultListener. A win animates up to three stars
 * and may add a double-reward offer, while a loss adds rescue and skip badges. The reward path
 * runs through RewardClickListener and RewardAdCallback back into doubleReward, which grants gold,
 * changes state.coins and rewrites the coin total label.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Local result dialog shown after a level is completed or failed.
 */
public class GameOverScreen extends Group {

    /**
     * doubleReward multiplies coins here in place; the win layout reads stars, score and coins
     * from it when it is built.
     */
    private final GameState state;
    /**
     * Gets every button click; the screen itself only builds actors and passes taps on.
     */
    private final ResultListener listener;
    /**
     * Takes effect only on a win: addActionButtons adds the continue button when this is true and
     * stars > 0.
     */
    private final boolean canContinue;
    /**
     * Package-private so RewardClickListener and RewardAdCallback can reach the game through the
     * screen.
     */
    final RunnerGame game;

    /**
     * Null unless addActionButtons created it; showWin hides it until the star animation's
     * callback has run.
     */
    private Image continueButton;
    /**
     * Set by addBackground, and all later layout reads its size and position, so addBackground
     * must run before any other builder method.
     */
    private Image panel;

    /**
     * Callbacks for each button: onHome and onRetry on both layouts, onRescue and onSkip only on
     * the loss layout, and onContinue only on a win where continuing is allowed.
     */
    public static abstract class ResultListener {
        public abstract void onHome();

        public abstract void onRetry();

        public abstract void onRescue();

        public abstract void onSkip();

        public abstract void onContinue();
    }

    /**
     * Called once, after the last star has popped in and the winner sound has played; a non-null
     * callback also holds back the continue button until then.
     */
    public static abstract class WinCallback {
        public abstract void onStarsShown();
    }

    /**
     * The whole layout is built here, so the state must already hold the final stars, coins and
     * score; labels take their text now, and only doubleReward rewrites one later.
     */
    public GameOverScreen(RunnerGame game, GameState state, ResultListener listener, boolean canContinue, WinCallback winCallback) {
        this.state = state;
        this.listener = listener;
        this.canContinue = canContinue;
        this.game = game;

        showResults(winCallback);
    }

    /**
     * Sizes the image as a square of edge size and centres it on pos instead of placing its
     * lower-left corner there; the returned image lets the caller keep a handle, as with
     * continueButton.
     */
    private Image addButton(TextureRegion region, Vector2 pos, float size, ClickListener clickListener) {
        Image button = new Image(region);
        button.setSize(size, size);
        button.setPosition(pos.x, pos.y, Align.center);
        button.addListener(clickListener);
        addActor(button);
        return button;
    }

    /**
     * Reached both from a free reward and from a granted ad. Example: with 10 coins, 20 gold is
     * added to the game, state.coins becomes 30 and the label reads 30.
     */
    final void doubleReward(FadingLabel label) {
        // the doubled amount is added on top of the coins already earned, so the total shown is tripled
        game.addGold(state.coins * 2);
        state.coins *= 3;
        label.setText(state.coins + "");

        RunnerGame.playSoundByNameVolume("star", 0.05f);

        // Clearing the flag before saving makes the next offer show the ad icon and go through the
        // rewarded-ad path.
        game.freeRewardX2 = false;
        game.saveSettingsFull();
    }

    /**
     * Any positive star count means a win; zero, or a negative byte, gives the loss layout.
     */
    private void showResults(WinCallback winCallback) {
        if (state.stars > 0)
            showWin(winCallback);
        else
            showLost();
    }

    private void addBackground() {
        // Fixed panel size in stage units; every button, star and label below scales from these
        // two numbers through panel.
        Vector2 panelSize = new Vector2(477.68002f, 682.4f);

        // Centre sits 10% above the screen's middle, which leaves room below for the action
        // buttons.
        float panelY = RunnerGame.halfScreenHeight * 1.1f;

        // Фон-довней
        Image fadeback = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        // Full screen width but a fixed 853 height, drawn at 30% alpha to dim what lies behind the
        // dialog.
        fadeback.setSize(RunnerGame.screenWidth, 853.0f);
        fadeback.setColor(1.0f, 1.0f, 1.0f, 0.3f);
        addActor(fadeback);

        // Only the 359×508 area at the sheet's top-left is the panel; other regions of the same
        // texture supply stickers, icons and stars.
        panel = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("gameOverMaket"), 0, 0, 359, 508));

        panel.setSize(panelSize.x, panelSize.y);
        panel.setPosition(RunnerGame.halfScreenWidth, panelY, Align.center);
        addActor(panel);
    }

    /**
     * Order matters: addBackground sets panel, which addActionButtons, the sticker and the labels
     * all read.
     */
    private void showLost() {
        addBackground();
        addActionButtons();

        // About 406 for the 477.68-wide panel; addRescueButtons reuses it as its base size.
        float frameSize = panel.getWidth() * 0.85f;

        Image sticker = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("gameOverMaket"), 365, 0, 333, 266));
        sticker.setSize(frameSize, frameSize * 0.95f);
        sticker.setColor(0.9f, 0.9f, 0.9f, 1.0f);
        // Raised by 1% of the panel centre's y coordinate, so the offset depends on where the
        // panel sits rather than on its size.
        sticker.setPosition(RunnerGame.halfScreenWidth, panel.getY(Align.center) * 1.01f, Align.center);
        addActor(sticker);

        FadingLabel losslabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("lostGameStr"));
        losslabel.setScale(0.9f);
        // The three labels step down from halfScreenHeight by fractions of panel height: /2.3,
        // /3.5, and /4.2 minus /20. With a height of 682.4 that gives about +297, +195 and +128.
        losslabel.setPosition(panel.getX(Align.center), RunnerGame.halfScreenHeight + panel.getHeight() / 2.3f, Align.center);
        losslabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        FadingLabel youlabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("youStr"));
        youlabel.setScale(1.0f);
        youlabel.setPosition(RunnerGame.halfScreenWidth - 5, RunnerGame.halfScreenHeight + panel.getHeight() / 3.5f, Align.center);
        youlabel.setColor(0.7f, 0.0f, 0.0f, 1.0f);

        FadingLabel lostlabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("lostStr"));
        lostlabel.setScale(0.9f);
        lostlabel.setPosition(RunnerGame.halfScreenWidth - 5, RunnerGame.halfScreenHeight + panel.getHeight() / 4.2f - panel.getHeight() / 20, Align.center);
        lostlabel.setColor(0.7f, 0.0f, 0.0f, 1.0f);

        addActor(losslabel);
        addActor(youlabel);
        addActor(lostlabel);

        addRescueButtons(frameSize);
    }
    /**
     * Builds two badge groups from the same button art: rescue in the panel's lower third and skip
     * stacked just above it. Example: stickerSize 406 gives badges about 264×100 and icons about
     * 60×50.
     */
    private void addRescueButtons(float stickerSize) {
        Group rescueGroup = new Group();

        Group skipGroup = new Group();

        // RESCUE badge
        Image rescueBadge = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 485, 448, 283, 112));
        float rescueWidth = stickerSize * 0.65f;
        // Height follows width at a fixed 0.38 ratio, so the badge keeps one shape at any
        // stickerSize.
        float rescueHeight = rescueWidth * 0.38f;
        rescueBadge.setSize(rescueWidth, rescueHeight);
        rescueBadge.setOrigin(Align.center);
        rescueBadge.setPosition(
                panel.getX() + panel.getWidth() / 2.0f,
                panel.getY() + panel.getHeight() * 0.30f,
                Align.center
        );

        // Icon height is half the badge height and its width is 1.2 times that.
        float rescueIconSize = rescueBadge.getHeight() * 0.5f;
        float rescueIconWidth = rescueIconSize * 1.2f;

        Image rescueIcon = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 395, 577, 75, 63));
        rescueIcon.setSize(rescueIconWidth, rescueIconSize);
        rescueIcon.setOrigin(Align.center);
        rescueIcon.setPosition(
                rescueBadge.getX(Align.left) + rescueBadge.getWidth() * 0.07f,
                rescueBadge.getY(Align.center) + rescueBadge.getHeight() * 0.04f,
                Align.left
        );

        FadingLabel rescueLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("rescueWordStr"));
        rescueLabel.setScale(0.50f);
        rescueLabel.setPosition(
                rescueIcon.getX(Align.right) + 10,
                rescueIcon.getY(Align.center) + rescueBadge.getHeight() * 0.04f,
                Align.left
        );

        rescueGroup.addActor(rescueBadge);
        rescueGroup.addActor(rescueIcon);
        rescueGroup.addActor(rescueLabel);

        // The icon and label are drawn over the badge; disabling their touch lets taps fall
        // through to the badge, which carries the listener.
        rescueIcon.setTouchable(Touchable.disabled);
        rescueLabel.setTouchable(Touchable.disabled);

        Image skipBadge = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 485, 448, 283, 112));
        skipBadge.setSize(rescueWidth, rescueHeight);
        skipBadge.setOrigin(Align.center);
        // The skip badge's bottom edge sits 10% of a badge height above the rescue badge's top, so
        // the two never overlap.
        skipBadge.setPosition(
                rescueBadge.getX(Align.center),
                rescueBadge.getY(Align.top) + rescueBadge.getHeight() * 0.10f,
                Align.bottom
        );

        Image skipIcon = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 395, 577, 75, 63));
        skipIcon.setSize(rescueIconWidth, rescueIconSize);
        skipIcon.setOrigin(Align.center);
        skipIcon.setPosition(
                skipBadge.getX(Align.left) + skipBadge.getWidth() * 0.07f,
                skipBadge.getY(Align.center) + skipBadge.getHeight() * 0.04f,
                Align.left
        );

        FadingLabel skipLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("skipWordStr"));
        skipLabel.setScale(0.42f);
        // The skip word sits 20% of a badge height above the icon centre and the level word 10%
        // below it, forming two lines of text.
        skipLabel.setPosition(
                skipIcon.getX(Align.right) + 8,
                skipIcon.getY(Align.center) + skipBadge.getHeight() * 0.20f,
                Align.left
        );
        // LEVEL label (small)
        FadingLabel levelSmall = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("levelStr"));
        levelSmall.setScale(0.42f);
        levelSmall.setPosition(
                skipIcon.getX(Align.right) + 8,
                skipIcon.getY(Align.center) - skipBadge.getHeight() * 0.10f,
                Align.left
        );

        skipGroup.addActor(skipBadge);
        skipGroup.addActor(skipIcon);
        skipGroup.addActor(skipLabel);
        skipGroup.addActor(levelSmall);

        skipIcon.setTouchable(Touchable.disabled);
        skipLabel.setTouchable(Touchable.disabled);
        levelSmall.setTouchable(Touchable.disabled);

        // Only the badges get listeners, so a tap anywhere on a badge, including over its icon or
        // text, triggers the callback.
        rescueBadge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onRescue();
            }
        });

        skipBadge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSkip();
            }
        });

        addActor(rescueGroup);
        addActor(skipGroup);
    }

    /**
     * Adds a pulsing offer to double the coins. Its "+N" label shows twice the coins, which is the
     * amount doubleReward adds. Example: with 15 coins it shows +30, and once granted the total
     * label becomes 45.
     */
    private void addDoubleRewardButton(final FadingLabel coinTotalLabel, float stickerSize) {
        Group group = new Group();

        Texture rewardMaket = game.getTexture("gameOverMaket");
        TextureRegion buttonBack = new TextureRegion(rewardMaket, 485, 448, 283, 112);
        Actor button = new Image(buttonBack);

        // Width is 0.70 of stickerSize, but height uses the rescue badges' 0.65×0.38 factor, so
        // this button is wider than those at the same height.
        button.setSize(stickerSize * 0.70f, stickerSize * 0.650f * 0.38f);
        button.setOrigin(Align.center);
        // Centred 33.5% of the way up the panel, about where the rescue badge sits on the loss
        // layout.
        button.setPosition(panel.getX() + panel.getWidth() / 2.0f, panel.getY() + panel.getHeight() * 0.335f, Align.center);

        // The button, the icon and the coin each pulse with their own two-step sequence.
        ParallelAction moveAnimation = Actions.sequence();
        // Grows 3% over 0.9 s then shrinks back, so each loop takes 1.8 s and ends at the starting
        // scale.
        moveAnimation.addAction(Actions.scaleBy(0.03f, 0.03f, 0.9f));
        moveAnimation.addAction(Actions.scaleBy(-0.03f, -0.03f, 0.9f));
        button.addAction(Actions.forever(moveAnimation));

        float iconSize = button.getHeight() * 0.5f;
        float iconWidth = iconSize * 1.2f;

        Texture rewardAtlas= game.getTexture("gameOverMaket");
        TextureRegion advertImageRegion = new TextureRegion(rewardAtlas, 395, 577, 75, 63);
        Actor advertImage = new Image(advertImageRegion);
        advertImage.setSize(iconWidth, iconSize);
        advertImage.setOrigin(Align.center);
        advertImage.setPosition(button.getX(Align.left) + button.getWidth() * 0.08f, button.getY(Align.center) + button.getHeight() * 0.04f, Align.left);
        Texture coinsAtlas = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion goldImageRegion = new TextureRegion(coinsAtlas, 703, 0, 64, 64);
        Actor goldImage = new Image(goldImageRegion);

        float coinSize = iconSize * 0.9f;

        goldImage.setSize(coinSize, coinSize);
        goldImage.setOrigin(Align.center);
        goldImage.setPosition(button.getX(Align.right) - button.getWidth() * 0.08f, button.getY(Align.center) + button.getHeight() * 0.04f, Align.right);

        FadingLabel goldLabel = new FadingLabel(
                RunnerGame.arialBlackFont,
                "+" + state.coins * 2
        );

        float goldLabelScale = 0.65f;

        // A free reward needs no ad, so the ad icon is hidden and the coin moves from 8% to 20% in
        // from the button's right edge and grows slightly to fill the gap.
        if (game.freeRewardX2) {
            advertImage.setVisible(false);
            goldImage.setPosition(
                    button.getX(Align.right) - button.getWidth() * 0.20f,
                    button.getY(Align.center) + button.getHeight() * 0.04f,
                    Align.right
            );

            goldLabelScale = 0.70f;
            coinSize = iconSize * 0.95f;
            goldImage.setSize(coinSize, coinSize);
        }

        goldLabel.setScale(goldLabelScale);
        // The label's right edge sits 7 units left of the coin, so longer numbers grow leftward
        // away from it.
        goldLabel.setPosition(
                goldImage.getX(Align.left) + -7,
                goldImage.getY(Align.center) + button.getHeight() * 0.04f,
                Align.right
        );

        // Each actor gets its own new sequence, because one action instance runs on only one actor
        // at a time.
        moveAnimation = Actions.sequence();
        moveAnimation.addAction(Actions.scaleBy(0.03f, 0.03f, 0.9f));
        moveAnimation.addAction(Actions.scaleBy(-0.03f, -0.03f, 0.9f));
        advertImage.addAction(Actions.forever(moveAnimation));

        moveAnimation = Actions.sequence();
        moveAnimation.addAction(Actions.scaleBy(0.03f, 0.03f, 0.9f));
        moveAnimation.addAction(Actions.scaleBy(-0.03f, -0.03f, 0.9f));
        goldImage.addAction(Actions.forever(moveAnimation));

        // coinTotalLabel is the coin total label, not the "+N" label inside this button.
        // That is the label doubleReward rewrites.
        button.addListener(new RewardClickListener(this, group, coinTotalLabel));

        group.addActor(button);
        group.addActor(advertImage);
        group.addActor(goldImage);
        group.addActor(goldLabel);

        // The decorations pass taps through to the button underneath, which holds the
        // RewardClickListener.
        advertImage.setTouchable(Touchable.disabled);
        goldImage.setTouchable(Touchable.disabled);
        goldLabel.setTouchable(Touchable.disabled);

        addActor(group);
    }

    /**
     * Win layout, built in order: panel, sticker, score and coin rows, action buttons, star
     * animation and, when coins were earned, the double-reward offer.
     */
    private void showWin(final WinCallback winCallback) {
        addBackground();

        float stickerSize = panel.getWidth() * 0.85f;

        Texture gameOverAtlas = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion winLabelRegion = new TextureRegion(gameOverAtlas, 365, 0, 333, 266);
        Image winLabel = new Image(winLabelRegion);
        winLabel.setSize(stickerSize, stickerSize * 0.8f);
        winLabel.setColor(0.9f, 0.9f, 0.9f, 1.0f);
        winLabel.setPosition(RunnerGame.halfScreenWidth, panel.getY(Align.center) * 0.98f, Align.center);
        addActor(winLabel);

        // About 68.9 for the 682.4-high panel; it sizes the star and coin icons and the height of
        // both number frames.
        float rowSize = panel.getHeight() / 9.9f;

        Texture gameOverMaket = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion starRegion = new TextureRegion(gameOverMaket, 704, 66, 64, 79);
        Image starImage = new Image(starRegion);
        starImage.setSize(rowSize, rowSize);
        // The star row sits 0.95 rowSize above the panel centre and the coin row 0.2 rowSize below
        // it, both 1.5 rowSize in from the panel's left edge.
        starImage.setPosition(panel.getX() + rowSize * 1.5f, panel.getY(Align.center) + rowSize * 0.95f, Align.center);

        Texture rewardMaket = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion goldImageRegion = new TextureRegion(rewardMaket, 703, 0, 64, 64);
        Image goldenImage = new Image(goldImageRegion);
        goldenImage.setSize(rowSize, rowSize);
        goldenImage.setPosition(panel.getX() + rowSize * 1.5f, panel.getY(Align.center) - rowSize * 0.2f, Align.center);

        Texture numbersframeAtlas = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion numbersframeRegion1 = new TextureRegion(numbersframeAtlas, 514, 563, 253, 76);
        Image numbersframe1 = new Image(numbersframeRegion1);
        numbersframe1.setSize(panel.getWidth() * 0.5f, rowSize);
        // Placed without an alignment, so this is the frame's lower-left corner, 30 units right of
        // the icon's right edge.
        numbersframe1.setPosition(starImage.getX() + starImage.getWidth() + 30, starImage.getY());

        Texture numbersframeAtlas2 = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion numbersframeRrgion2 = new TextureRegion(numbersframeAtlas2, 514, 563, 253, 76);
        Image numbersframe2 = new Image(numbersframeRrgion2);
        numbersframe2.setSize(panel.getWidth() * 0.5f, rowSize);
        numbersframe2.setPosition(numbersframe1.getX(), goldenImage.getY());

        addActor(numbersframe1);
        addActor(numbersframe2);
        addActor(goldenImage);
        addActor(starImage);

        FadingLabel scorelabel = new FadingLabel(RunnerGame.arialBlackFont, String.valueOf(state.score));
        scorelabel.setScale(0.80f);
        // Right-aligned at 90% of the frame width, so numbers of any length end at the same point.
        scorelabel.setPosition(numbersframe1.getX() + numbersframe1.getWidth() * 0.9f, numbersframe1.getY() + numbersframe1.getHeight() / 1.95f, Align.right);
        scorelabel.setColor(0.3f, 1.0f, 0.3f, 0.9f);

        FadingLabel goldlabel = new FadingLabel(RunnerGame.arialBlackFont, String.valueOf(state.coins));
        goldlabel.setScale(0.80f);
        goldlabel.setPosition(numbersframe2.getX() + numbersframe2.getWidth() * 0.9f, numbersframe2.getY() + numbersframe2.getHeight() / 1.95f, Align.right);
        goldlabel.setColor(Color.GOLD);

        addActor(scorelabel);
        addActor(goldlabel);

        // Must come after panel is set and before the check below, which needs continueButton to
        // exist.
        addActionButtons();

        // With a callback, continue stays hidden until onStarsShown has run at the end of the star
        // animation.
        if (winCallback != null && continueButton != null)
            continueButton.setVisible(false);

        // Slots for three stars, with the middle one higher and larger. For a 477.68 panel the
        // side stars are about 127.8 square and the middle one about 183.1.
        StarLayout[] layouts = new StarLayout[3];
        layouts[0] = new StarLayout();
        layouts[1] = new StarLayout();
        layouts[2] = new StarLayout();

        layouts[0].position = new Vector2(RunnerGame.halfScreenWidth - panel.getWidth() / 3.1f, panel.getY(Align.center) + panel.getHeight() / 3.3f);
        layouts[0].size = new Vector2((panel.getWidth() / 4.3f) * 1.15f, (panel.getWidth() / 4.3f) * 1.15f);
        layouts[0].rotation = 0;

        layouts[1].position = new Vector2(RunnerGame.halfScreenWidth, panel.getY(Align.center) + panel.getHeight() / 2.9f);
        layouts[1].size = new Vector2((panel.getWidth() / 3.0f) * 1.15f, (panel.getWidth() / 3.0f) * 1.15f);
        layouts[1].rotation = 0;

        layouts[2].position = new Vector2(RunnerGame.halfScreenWidth + panel.getWidth() / 3.0f, panel.getY(Align.center) + panel.getHeight() / 3.3f);
        layouts[2].size = new Vector2((panel.getWidth() / 4.3f) * 1.15f, (panel.getWidth() / 4.3f) * 1.15f);
        layouts[2].rotation = 0;

        Texture gameOverStarsAtlas0 = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion starRegion0 = new TextureRegion(gameOverStarsAtlas0, 363, 393, 124, 126);

        Texture gameOverStarsAtlas1 = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion starRegion1 = new TextureRegion(gameOverStarsAtlas1, 561, 268, 180, 173);

        Texture gameOverStarsAtlas2 = RunnerGame.assetManager.getTexture("gameOverMaket");
        TextureRegion starRegion2 = new TextureRegion(gameOverStarsAtlas2, 362, 268, 124, 125);

        Image[] starImages = new Image[3];
        starImages[0] = new Image(starRegion0);
        starImages[1] = new Image(starRegion1);
        starImages[2] = new Image(starRegion2);

        // Only the first state.stars slots are filled, left to right. Each star starts at scale 0
        // and grows by 1 to full size over 0.2 s, after a delay of 0.5 s per index. With 3 stars
        // they pop at 0, 0.5 and 1.0 s.
        for (int k = 0; k < state.stars; k++) {
            starImages[k].setSize(layouts[k].size.x, layouts[k].size.y);
            starImages[k].setOrigin(Align.center);
            starImages[k].setScale(0.0f);
            // Centred 5 units left of its slot centre.
            starImages[k].setPosition(layouts[k].position.x - 5, layouts[k].position.y, Align.center);

            final int index = k;
            SequenceAction seq = Actions.sequence();
            seq.addAction(Actions.delay(0.5f * index));
            seq.addAction(Actions.scaleBy(1.0f, 1.0f, 0.2f));
            seq.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    RunnerGame.playSoundByNameVolume("star", 0.05f);
                }
            }));

            // Only the last star adds the winner sound, 0.3 s after its pop sound; for 3 stars
            // that is at 1.5 s.
            if (index == state.stars - 1) {
                seq.addAction(Actions.delay(0.3f));
                seq.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RunnerGame.playSoundByNameVolume("winner", 0.05f);

                        if (winCallback != null) {
                            // Appended to the running sequence from inside it, so the callback
                            // comes 0.5 s after the winner sound, at 2.0 s for 3 stars.
                            seq.addAction(Actions.delay(0.5f));
                            seq.addAction(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    winCallback.onStarsShown();

                                    if (continueButton != null)
                                        continueButton.setVisible(true);
                                }
                            }));
                        }
                    }
                }));
            }

            // after holds seq back until the actor's current actions finish; a new star has none,
            // so it starts at once.
            starImages[k].addAction(Actions.after(seq));

            addActor(starImages[k]);
        }

        // No offer is made when no coins were earned.
        if (state.coins > 0)
            addDoubleRewardButton(goldlabel, stickerSize);
    }

    /**
     * Three square buttons in a row below the panel centre: home always, retry only while lives
     * remain, and continue only on an allowed win. A missing button leaves its slot empty rather
     * than shifting the others.
     */
    void addActionButtons() {
        // Used as the button's edge length, about 106 for the 477.68 panel; the side centres sit
        // 1.3 times that, about 138, from the middle.
        float buttonRadius = panel.getWidth() / 4.5f;

        Vector2[] centers = new Vector2[3];
        // The middle slot is set first so the side slots can be offset from it; it sits about 0.37
        // of the panel height below the panel centre.
        centers[1] = new Vector2(RunnerGame.halfScreenWidth, panel.getY(Align.center) - panel.getHeight() / 2.7f);
        centers[0] = new Vector2(centers[1].x - buttonRadius * 1.3f, centers[1].y);
        centers[2] = new Vector2(centers[1].x + buttonRadius * 1.3f, centers[1].y);

        TextureRegion homeRegion = new TextureRegion(
                RunnerGame.assetManager.getTexture("gameOverMaket"),
                256, 512, 128, 128
        );

        TextureRegion repeatRegion = new TextureRegion(
                RunnerGame.assetManager.getTexture("gameOverMaket"),
                128, 512, 128, 128
        );

        TextureRegion nextRegion = new TextureRegion(
                RunnerGame.assetManager.getTexture("gameOverMaket"),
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

        if (game.numLives > 0)
            addButton(regs[1], centers[1], buttonRadius, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onRetry();
                }
            });

        if (canContinue && state.stars > 0) {
            continueButton = addButton(regs[2], centers[2], buttonRadius, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onContinue();
                }
            });
        }
    }

    /**
     * Slot for one star, filled in showWin: centre point and width and height.
     */
    static class StarLayout {
        Vector2 position;
        Vector2 size;
        float rotation;
    }
}
