/*
 * Runs the level-select menu: a paged grid of level cells, a status bar for lives, gold, rating
 * points and stars, and modal panels for watching a rewarded video, buying, rating the game or
 * being told more stars are needed. onLoad builds all sprites and labels once; onPause refreshes
 * them and re-registers the ad callback whenever the screen is shown again. Each frame, update
 * advances timers and animations and calls handleInput, which flips the panel flags; draw then
 * renders the grid and whichever panels are flagged. Ad and purchase results come back through
 * LevelAdCallback and onRewardGranted, which rebuild the cells.
 */
package app.game.level;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.core.Input;
import game.core.ScreenRequest;
import game.core.StateManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import java.util.List;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import game.actor.TweenSprite;
import app.gameover.RatingDialog;
import app.gameover.TextLabel;

public class LevelSelectScreen extends GameScreen {

    /**
     * The stage uses a stretched virtual space screenWidth wide and 853 tall. Every hard-coded
     * coordinate in this class, such as 803 (50 below the top) for the status icons, assumes that
     * height.
     */
    Stage stage = new Stage(new StretchViewport(RunnerGame.screenWidth, 853.0f));

    Sprite fadeBackground, watchPanel;
    Sprite watchButton, watchPanelButton;
    Sprite backgroundSprite, backButton, ballIcon, starIcon, goldIcon, ratingIcon, lockSprite, lockShade, lockStar;

    /**
     * Index of the level a rewarded video should unlock. Zero means the reward refills lives
     * instead, so showUnlockPanel resets it and the locked-cell tap sets it only after that call.
     */
    int selectedIndex = 0;
    boolean loadingShown = false;
    long lastTime = 0;
    float rateDialogDelay = 0;
    TextLabel livesLabel, hintLabel, watchLabel, totalStarsLabel, premiumLabel, ratingLabel, goldLabel, remainingStarsLabel, loadingLabel;

    TextureRegion[] levelRegions;
    TextureRegion oneLevelRegion;

    int cellsPerPage = 18;
    int pageCount = 1;
    /**
     * Field initializers run after the superclass constructor returns, so game is already set here
     * and the screen reopens on the page saved when a level was last started.
     */
    int pageIndex = game.screenActive;
    /**
     * Holds one entry per level across all pages. The page p uses indices p*cellsPerPage up to,
     * but not including, (p+1)*cellsPerPage.
     */
    LevelCell[] cells;
    Sprite[] pageButtons = new Sprite[2];

    RatingDialog rateDialog;

    // watch-video panel
    boolean watchPanelShown = false;

    // rating panel
    boolean ratePanelShown = false;
    Sprite ratePanel, rateButton;
    TextLabel[] rateLabels;

    // premium panel
    boolean premiumPanelShown = false;
    Sprite closeButton, adButton, premiumButton;
    TextLabel[] premiumLabels;

    // need-stars panel
    boolean needStarsPanelShown = false;
    Sprite panelSprite, panelButton;
    TextLabel[] messageLabels, needStarsLabels;

    boolean started = false;
    /**
     * A level index of zero or more means a level was tapped and the next update will leave this
     * screen. While it is set, handleInput ignores all input.
     */
    int pendingLevel = -1;
    public boolean levelStarted = false;

    /**
     * Becomes true only when the ad callback reports a dismissed video. It decides whether the
     * watch button registers the reward listener or shows a toast, and whether a new ad is
     * requested.
     */
    boolean videoReady = false;

    public LevelSelectScreen(StateManager stateManager) {
        super(stateManager);
        levelRegions = new TextureRegion[4];
        videoReady = false;

        // The callback must be installed before the ad request below, so that a video which
        // completes can reach grantReward.
        this.game.rewardCallback = new LevelAdCallback();
        this.game.setGameScreen(new ScreenRequest(hudCamera));
        this.game.onLevelStart();
        if (!videoReady) {
            this.game.requestRewardedAd();
        }
        // With everything unlocked, the star cost per page drops to zero. This makes
        // remainingAtPage zero or negative for any non-negative star total, so no page shows a
        // lock.
        if (this.game.unlockedAll) RunnerGame.defaultLevelCount = 0;
        this.game.showBannerBottom();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void onLoad() {
        // Takes a strip visibleHeight texels tall starting at texture row height minus
        // visibleHeight, then stretches it over the full virtual screen.
        int visibleHeight = (int) (1024.0f / RunnerGame.screenScale);
        Texture bgTexture = loadTexture("levelsback");
        backgroundSprite = new Sprite(new TextureRegion(bgTexture, 0,
                bgTexture.getHeight() - visibleHeight,
                bgTexture.getWidth(), visibleHeight));
        backgroundSprite.setSize(RunnerGame.screenWidth, 853.0f);
        fadeBackground = new Sprite(RunnerGame.assetManager.getTexture("fadeback"));
        fadeBackground.setSize(RunnerGame.screenWidth, 853.0f);

        backButton = new Sprite(RunnerGame.assetManager.getTexture("levelsButtons"), 256, 0, 128, 128);
        backButton.setSize(94.77778f, 94.77778f);
        // Anchored 20 units from the left edge and 20 units below the 853 top, so its top edge
        // sits at 833.
        backButton.setPosition(20.0f, 833.0f - backButton.getHeight());
        Texture oneLevelMaket = RunnerGame.assetManager.getTexture("OneLevelMaket");

        for (int i = 0; i < levelRegions.length; i++) {
            // The atlas holds four level frames, each 204 texels apart. levelRegions is indexed by
            // a level's star count, so that count must stay within 0..3. The region at x 822 is
            // the locked frame.
            levelRegions[i] = new TextureRegion(oneLevelMaket, i * 204, 0, 203, 286);
        }
        oneLevelRegion = new TextureRegion(oneLevelMaket, 822, 0, 202, 286);
        // ballIcon must exist before the lives and hint labels below, because both are positioned
        // relative to it.
        updateBallIcon();

        livesLabel = new TextLabel(RunnerGame.arialBlackFont, "x" + game.numLives);
        livesLabel.setScale(0.9f);
        livesLabel.setPositionAligned(
                ballIcon.getX() + ballIcon.getWidth() + 5.0f,
                ballIcon.getY() + ballIcon.getHeight() / 2.0f, Align.left);
        livesLabel.setColorRgba(1.0f, 1.0f, 1.0f, 0.9f);
        hintLabel = new TextLabel(RunnerGame.senseiFont, "");
        hintLabel.setScale(0.7f);
        // The hint is right-aligned 10 units left of the ball icon, so the countdown text grows
        // leftwards away from the icon.
        hintLabel.setPositionAligned(
                ballIcon.getX() - 10.0f,
                ballIcon.getY() +
                ballIcon.getHeight() / 2.0f,
                Align.right);
        hintLabel.setColor(Color.LIGHT_GRAY);

        starIcon = new Sprite(RunnerGame.assetManager.getTexture("starIcon"));
        starIcon.setSize(65.0f, 65.0f);
        starIcon.setCenter(RunnerGame.halfScreenWidth / 4.0f, 803.0f);

        ratingIcon = new Sprite(RunnerGame.assetManager.getTexture("ratingicon"));
        ratingIcon.setSize(60.0f, 60.0f);
        ratingIcon.setCenter(RunnerGame.halfScreenWidth / 1.7f, 803.0f);

        goldIcon = new Sprite(RunnerGame.assetManager.getTexture("goldicon"));
        goldIcon.setSize(60.0f, 60.0f);
        goldIcon.setCenter(RunnerGame.halfScreenWidth, 803.0f);
        goldLabel = new TextLabel(RunnerGame.arialBlackFont, "" + game.gold);
        goldLabel.setScale(0.8f);
        goldLabel.setPositionAligned(goldIcon.getX() +
                goldIcon.getWidth() + 5.0f,
                goldIcon.getY() +
                        goldIcon.getHeight() /
                                2.0f, Align.left);
        goldLabel.setColorRgba(1.0f, 1.0f, 1.0f, 0.9f);
        ratingLabel = new TextLabel(RunnerGame.arialBlackFont, "" + game.totalPoints);
        ratingLabel.setScale(0.8f);
        ratingLabel.setPositionAligned(
                ratingIcon.getX() +
                ratingIcon.getWidth() +
                5.0f,
                ratingIcon.getY() + ratingIcon.getHeight() / 2.0f, Align.left);
        ratingLabel.setColorRgba(1.0f, 1.0f, 1.0f, 0.9f);
        totalStarsLabel = new TextLabel(RunnerGame.arialBlackFont, "" + game.totalStars);
        totalStarsLabel.setScale(0.8f);
        totalStarsLabel.setPositionAligned(
                starIcon.getX() + starIcon.getWidth() + 5.0f,
                starIcon.getY() +
                starIcon.getHeight() / 2.0f, Align.left);
        totalStarsLabel.setColorRgba(1.0f, 1.0f, 1.0f, 0.9f);

        pageButtons[0] = new Sprite(RunnerGame.assetManager.getTexture("levelsButtons"), 0, 0, 128, 128);
        pageButtons[0].setSize(94.77778f, 94.77778f);
        // The previous-page button is centred one button width in from the left edge. The
        // next-page button mirrors it from the right edge.
        pageButtons[0].setCenter(
                pageButtons[0].getWidth(), RunnerGame.halfScreenHeight);
        pageButtons[1] = new Sprite(RunnerGame.assetManager.getTexture("levelsButtons"), 128, 0, 128, 128);
        pageButtons[1].setSize(94.77778f, 94.77778f);
        pageButtons[1].setCenter(RunnerGame.screenWidth -
                pageButtons[0].getWidth(), RunnerGame.halfScreenHeight);
        loadingLabel = new TextLabel(RunnerGame.senseiFont, game.getFirstString("loadingStr"));
        loadingLabel.setScale(1.2f);
        loadingLabel.setPositionAligned(RunnerGame.halfScreenWidth, 50.0f, Align.center);
        loadingLabel.setColorRgba(0.9f, 0.9f, 0.0f, 0.9f);

        Texture lockTexture = RunnerGame.assetManager.getTexture("lock");
        lockSprite = new Sprite(lockTexture, 0, 0, 198, 256);
        // spriteWidth uses half the texture width because the lock image and its shade sit side by
        // side in the texture as two 198-wide regions. Their height 123.21 is the 94.78 button
        // size times 1.3.
        float scaleDeviserY = lockTexture.getHeight() / 94.77778f;
        float spriteWidth = lockTexture.getWidth() / 2 / scaleDeviserY * 1.3f;
        lockSprite.rotate(-20.0f);
        lockSprite.setSize(spriteWidth, 123.211105f);
        // The lock, its shade and the star are all offset from the next-page button's corner and
        // rotated about -20 degrees, so they overlap it as one badge.
        lockSprite.setCenter(pageButtons[1].getX() + (0.48f * spriteWidth),
                pageButtons[1].getY() - 36.963333f);
        lockShade = new Sprite(lockTexture, 198, 0, 198, 256);
        lockShade.rotate(-20.0f);
        lockShade.setSize(spriteWidth, 123.211105f);
        lockShade.setCenter(pageButtons[1].getX() + (0.35f * spriteWidth),
                pageButtons[1].getY() - 49.284443f);
        lockStar = new Sprite(RunnerGame.assetManager.getTexture("gameOverMaket"), 561, 268, 180, 173);
        lockStar.rotate(-22.0f);
        lockStar.setSize(65.0f, 65.0f);
        lockStar.setCenter(
                pageButtons[1].getX() + (0.22f * spriteWidth),
                pageButtons[1].getY() - 71.46244f);

        // Placeholder text that stays shown until updateRemainingLabel writes a positive count.
        remainingStarsLabel = new TextLabel(RunnerGame.senseiFont, "60");
        remainingStarsLabel.setRotation(-20.0f);
        remainingStarsLabel.setScale(0.45f);
        remainingStarsLabel.setPositionAligned(
                pageButtons[1].getX() +
                        (spriteWidth * 0.05f),
                pageButtons[1].getY() - 46.82022f,
                Align.center);
        remainingStarsLabel.setColor(Color.BLACK);

        // remainingStarsLabel must exist before this call, because it writes the remaining-star
        // count into it.
        updateRemainingLabel();
        // Builds the grid after the textures it uses have been sliced above.
        buildLevelCells();
    }

    @Override
    public void onPause() {
        // Clears the loading state and the pending level so that returning from a level leaves the
        // grid interactive again.
        loadingShown = false;
        pendingLevel = -1;
        updateBallIcon();
        buildLevelCells();
        // Dropping the panel makes showNeedStarsPanel rebuild it on its next use.
        panelSprite = null;
        updateRemainingLabel();
        this.game.showBannerBottom();
        // A fresh callback replaces whatever the previous screen registered, so rewards are routed
        // back to this instance.
        this.game.rewardCallback = new LevelAdCallback();
        this.game.pendingSync = false;
        this.game.lastSoundIndex = 0;
        livesLabel.setText("x" + this.game.numLives);
        totalStarsLabel.setText("" + this.game.totalStars);
        ratingLabel.setText("" + this.game.totalPoints);
        goldLabel.setText("" + this.game.gold);
        // Runs only if the player entered a level from here and came back with no lives. With a
        // video ready, the refill offer is shown. Otherwise one life is granted and saved so the
        // grid stays playable.
        if (!this.game.unlockedAll && levelStarted && this.game.numLives == 0) {
            this.game.onLevelStart();
            if (videoReady) {
                showUnlockPanel(this.game.getStrings("noLiveText"));
            } else {
                this.game.numLives = 1;
                this.game.saveLives();
            }
        }
        this.game.setGameScreen(new ScreenRequest(hudCamera));
        this.game.onLevelStart();
        if (!videoReady) {
            this.game.requestRewardedAd();
        }
        checkRateWindow();
    }

    @Override
    public void draw() {
        // Only the colour buffer is cleared; the background sprite covers the whole virtual
        // screen.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Before onLoad has run the sprites do not exist, so only the stage is drawn.
        if (backgroundSprite != null) {
            batch.setProjectionMatrix(hudCamera.combined);
            batch.begin();
            backgroundSprite.draw(batch);
            backButton.draw(batch);
            ballIcon.draw(batch);
            ratingIcon.draw(batch);
            goldIcon.draw(batch);
            livesLabel.renderWith(batch);
            hintLabel.renderWith(batch);
            ratingLabel.renderWith(batch);
            goldLabel.renderWith(batch);
            // The star counter appears only once the player has earned at least one star.
            if (game.totalStars > 0) {
                starIcon.draw(batch);
                totalStarsLabel.renderWith(batch);
            }

            // Draws only the current page. The length check covers the last page, which may hold
            // fewer than cellsPerPage cells.
            for (int i = pageIndex * cellsPerPage; i < cellsPerPage * (pageIndex + 1) && i < cells.length; i++) {
                cells[i].draw(batch);
            }

            if (pageIndex > 0) pageButtons[0].draw(batch);
            // The next-page button and its lock badge appear only when a later page exists. The
            // badge is drawn only while stars are still needed for the current page, with the
            // shade first so it sits under the button.
            if (pageIndex < pageCount - 1) {
                int remaining = remainingOnPage();
                if (remaining > 0) lockShade.draw(batch);
                pageButtons[1].draw(batch);
                if (remaining > 0) {
                    lockSprite.draw(batch);
                    lockStar.draw(batch);
                    remainingStarsLabel.renderWith(batch);
                }
            }

            // Panels are drawn after the grid, each over its own fade layer, so an open panel
            // covers the grid. Every flag is checked independently, so two panels set at once
            // would stack in this order.
            if (watchPanelShown) {
                fadeBackground.draw(batch);
                watchPanel.draw(batch);
                watchButton.draw(batch);
                watchLabel.renderWith(batch);
                watchPanelButton.draw(batch);
                premiumLabel.renderWith(batch);
                for (TextLabel label : messageLabels) label.renderWith(batch);
            }

            if (needStarsPanelShown) {
                fadeBackground.draw(batch);
                if (panelSprite != null) panelSprite.draw(batch);
                if (panelButton != null) panelButton.draw(batch);
                // Each part of this panel is null-checked, because onPause clears panelSprite
                // while the flag may still be set.
                if (needStarsLabels != null)
                    for (TextLabel label : needStarsLabels)
                        if (label != null)
                            label.renderWith(batch);
            }

            if (ratePanelShown) {
                fadeBackground.draw(batch);
                ratePanel.draw(batch);
                rateButton.draw(batch);
                if (rateLabels != null)
                    for (TextLabel label : rateLabels) label.renderWith(batch);
            }

            if (premiumPanelShown) {
                fadeBackground.draw(batch);
                closeButton.draw(batch);
                adButton.draw(batch);
                premiumButton.draw(batch);
                if (premiumLabels != null)
                    for (TextLabel label : premiumLabels) label.renderWith(batch);
            }

            if (loadingShown) {
                loadingLabel.renderWith(batch);
            }
            batch.end();
        }
        // The stage is drawn after batch.end with its own viewport, so the rating dialog is
        // layered above everything else.
        stage.draw();
    }

    @Override
    public void update(float delta) {
        if (backgroundSprite == null) return;
        stage.act(delta);
        // Counts down the one-second delay set by checkRateWindow. The dialog opens on the first
        // frame the timer reaches zero or below.
        if (rateDialogDelay > 0.0f) {
            rateDialogDelay -= delta;
            if (rateDialogDelay <= 0.0f) {
                showRateDialog();
            }
        }
        // A level tap from the previous frame is acted on here, one frame later, so draw gets a
        // chance to show the loading label before the screen is pushed. Returning skips input and
        // animation for that frame.
        if (pendingLevel > -1) {
            pendingLevel = -1;
            engine.push(32354);
            RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            return;
        }
        handleInput();
        // The first update after construction only sets the flag, so cell animation starts on the
        // next frame. The flag is never cleared, so cells rebuilt in onPause animate at once.
        if (started) {
            for (LevelCell cell : cells) {
                cell.animate(delta);
            }
        } else {
            started = true;
        }
        // Lives regenerate only below five. The label is rewritten only when updateLives reports a
        // change, while the countdown hint is refreshed every frame and cleared once five is
        // reached.
        if (game.numLives < 5) {
            if (game.updateLives(delta)) {
                livesLabel.setText("x" + game.numLives);
            }
            if (game.numLives < 5) {
                hintLabel.setText(game.getTimeText());
            } else {
                hintLabel.setText("");
            }
        }
    }

    /**
     * Called for both purchase paths in the premium panel. It turns ads off, fills lives to five,
     * sets the per-page star cost to zero and saves everything.
     */
    void onRewardGranted(Transaction item) {
        this.game.adsEnabled = false;
        this.game.numLives = 5;
        this.game.hideBanner();
        buildLevelCells();
        RunnerGame.defaultLevelCount = 0;
        this.game.saveSettingsFull();
    }

    /** Asks for a rating once, after the player has collected enough stars. */
    void checkRateWindow() {
        if (!this.game.endGameMessage && this.game.fromMenu && this.game.totalStars > 20) {
            this.game.endGameMessage = true;
            this.game.saveSettingsFull();
            this.game.logEvent("runnerball", "showRateWindow", "showRateWindow");
            // Delays the dialog by one second; update opens it through showRateDialog.
            this.rateDialogDelay = 1.0f;
        }
    }

    void updateBallIcon() {
        String iconName;
        // The icon shows the pending ball if one is set, otherwise the active mask. Indices above
        // 13 come from the star sheet, shifted down by 14.
        int i = game.maskActive;
        if (game.pendingLevel >= 0) {
            i = game.pendingLevel;
        }
        if (i > 13) {
            i -= 14;
            iconName = "ballspresentStar";
        } else {
            iconName = "ballspresent";
        }
        // The sheet is 8 cells of 128 texels per row. For example, i = 10 gives row 1 and column
        // 2, which is the region at x 256, y 128. An index of 17 becomes 3 on the star sheet,
        // which is the region at x 384, y 0.
        int row = i / 8;
        ballIcon = new Sprite(RunnerGame.assetManager.getTexture(iconName), (i - (row * 8)) * 128, row * 128, 128, 128);
        ballIcon.setSize(70.0f, 70.0f);
        ballIcon.setCenter(RunnerGame.screenWidth - 210.0f, 803.0f);
    }

    int remainingOnPage() {
        return remainingAtPage(pageIndex);
    }

    /**
     * Stars still needed to pass page idx: each page costs defaultLevelCount stars, cumulatively.
     * For example, with a cost of 30 and 45 stars, page 0 gives -15 (open) and page 1 gives 15.
     * Any value of zero or below means nothing is owed.
     */
    int remainingAtPage(int idx) {
        return ((idx + 1) * RunnerGame.defaultLevelCount) - game.totalStars;
    }

    void buildLevelCells() {
        cells = new LevelCell[game.getLevelCount()];
        // Each page is laid out as rows of cellsPerPage / 3 cells; with 18 cells that is 6 per row
        // in 3 rows.
        int itemsPerRow = cellsPerPage / 3;
        float baseScale = 1.3f;
        CellLayout layout = computeLayout(cellsPerPage, itemsPerRow, baseScale, 0.8f);
        // Sprites and labels start at size and scale zero. LevelCell.animate then grows the labels
        // each frame, and the sprites receive their target size through slideTo.
        float labelFontSize = 0.0f;
        float starsFontSize = 0.0f;

        Color labelColor = Color.WHITE;
        // Number of full pages, plus one for any remainder. For example, 40 levels give 2 full
        // pages and a third page of 4 cells. lastPageCount is zero when the levels divide evenly.
        this.pageCount = game.getLevelCount() / cellsPerPage;
        int lastPageCount = game.getLevelCount() -
                (cellsPerPage *
                        this.pageCount);
        if (lastPageCount > 0) {
            this.pageCount++;
        }

        // A level stays open only while the previous level was completed
        boolean pageUnlocked = true;
        int cellIndex = 0;
        for (int pageNumber = 0; pageNumber < this.pageCount; pageNumber++) {
            int visibleCount = cellsPerPage;
            if (lastPageCount > 0 && pageNumber == this.pageCount - 1) {
                visibleCount = lastPageCount;
            }
            // Before a page's first cell, the gate closes if the previous page still owes stars.
            if (pageNumber > 0 && remainingAtPage(pageNumber - 1) > 0) {
                pageUnlocked = false;
            }
            int slot = 0;
            while (slot < visibleCount) {
                cells[cellIndex] = new LevelCell();
                // A locked cell gets the plain frame and no labels. An open cell uses the frame
                // matching its star count and shows its 1-based number.
                if (!pageUnlocked && !game.unlockedAll) {
                    cells[cellIndex].sprite = new TweenSprite(oneLevelRegion);
                } else {
                    cells[cellIndex].sprite = new TweenSprite(levelRegions[game.getLevelStars(cellIndex)]);
                }
                cells[cellIndex].sprite.setSize(
                        labelFontSize,
                        starsFontSize);
                cells[cellIndex].sprite.slideTo(
                        layout.spriteSize * 0.9f,
                        layout.cellSize, 0.2f);
                cells[cellIndex].sprite.setCenter(layout.positions[slot].x, layout.positions[slot].y);
                if (!pageUnlocked && !game.unlockedAll) {
                    cells[cellIndex].locked = true;
                } else {
                    cells[cellIndex].levelLabel = new TextLabel(RunnerGame.arialBlackFont, String.valueOf(cellIndex + 1));
                    cells[cellIndex].levelLabel.setColor(labelColor);
                    cells[cellIndex].levelLabel.setScale(labelFontSize);
                    cells[cellIndex].levelLabel.setPositionAligned(layout.positions[slot].x, layout.positions[slot].y + (layout.cellSize / 8.0f), Align.center);
                    // The points label is added only for levels that already have points.
                    if (game.getLevelPoints(cellIndex) > 0) {
                        cells[cellIndex].starsLabel = new TextLabel(RunnerGame.railwayFont, String.valueOf(game.getLevelPoints(cellIndex)));
                        cells[cellIndex].starsLabel.setColor(Color.BLACK);
                        cells[cellIndex].starsLabel.setScale(starsFontSize);
                        cells[cellIndex].starsLabel.setPositionAligned(layout.positions[slot].x, layout.positions[slot].y - (layout.cellSize / 1.05f), Align.center);
                    }
                }
                // After each cell, the gate is replaced by that level's completion. So the next
                // cell, including the first cell of the next page, opens only if this one is
                // completed, unless the star check at the next page start closes it again.
                pageUnlocked = game.isLevelCompleted(cellIndex);
                slot++;
                cellIndex++;
            }
        }
    }

    CellLayout computeLayout(int perPage, int perRow, float maxScale, float spriteFactor) {
        CellLayout l = new CellLayout();
        // With 18 per page and 6 per row, rows is 3. cellSize is 743 / 5.2 * 1.3 = 185.75, and
        // spriteSize is 148.6 with the 0.8 factor. stepY is 743 / 3 - 55 = 192.67, and startY is
        // 853 - 96.33 - 110 = 646.67.
        float rows = (float) Math.ceil((float) perPage / (float) perRow);
        float gap = 400.0f;
        float vGap = 110.0f;
        l.cellSize = 743.0f / (2.2f + rows) * maxScale;
        l.spriteSize = l.cellSize * spriteFactor;
        // Horizontal spacing reserves 400 units of side margin, 200 on each side, which is where
        // startX begins.
        l.stepX = (RunnerGame.screenWidth - gap) / (float) perRow;
        l.stepY = 743.0f / rows - 55.0f;
        l.startX = (l.stepX / 2.0f) + (gap / 2.0f);
        l.startY = 853.0f - (l.stepY / 2.0f) - vGap;
        l.positions = new Vector2[perPage];
        int col = 0;
        int row = 0;
        // Positions fill row by row, left to right and then downward, so slot 6 is the first cell
        // of the second row.
        for (int i = 0; i < perPage; i++) {
            l.positions[i] = new Vector2(l.startX + (col * l.stepX), l.startY - (row * l.stepY));
            col++;
            if (col >= perRow) {
                row++;
                col = 0;
            }
        }
        return l;
    }

    void showNeedStarsPanel() {
        // Sprites and labels are built only on the first call, or after onPause has cleared
        // panelSprite. Later calls just set the flag again.
        if (panelSprite == null) {
            panelSprite = new Sprite(RunnerGame.assetManager.getTexture("panel"));
            panelButton = new Sprite(RunnerGame.assetManager.getTexture("panelButton"));
            panelSprite.setSize(795.9342f, 597.1f);
            panelSprite.setCenter(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight * 1.1f);
            panelButton.setSize(332.66998f, 85.299995f);
            // 42.65 is half the button height, so the button's bottom edge sits 226.898 units
            // below the panel centre.
            panelButton.setCenter(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight * 1.1f - 226.898f + 42.649998f);
            List<String> messages = game.getStrings("needStarsText");
            // Slot 0 holds the OK caption and slots 1..n hold the message lines. Each line sits
            // 0.1 of the panel height lower than the one before, so two lines land at 0.65 and
            // 0.55.
            needStarsLabels = new TextLabel[messages.size() + 1];
            needStarsLabels[0] = new TextLabel(RunnerGame.arialBlackFont, "OK");
            needStarsLabels[0].setScale(0.65f);
            needStarsLabels[0].setPositionAligned(panelButton.getX() + (panelButton.getWidth() / 2.0f), panelButton.getY() + (panelButton.getHeight() * 0.55f), Align.center);
            for (int i = 1; i < needStarsLabels.length; i++) {
                needStarsLabels[i] = new TextLabel(RunnerGame.arialBlackFont, messages.get(i - 1));
                needStarsLabels[i].setScale(0.8f);
                needStarsLabels[i].setPositionAligned(panelSprite.getX() + (panelSprite.getWidth() / 2.0f), panelSprite.getY() + (panelSprite.getHeight() * (0.65f - ((i - 1) * 0.1f))), Align.center);
            }
        }
        needStarsPanelShown = true;
    }

    void showUnlockPanel(List<String> messages) {
        // Resetting to zero makes a completed video refill lives. A caller that wants to unlock a
        // level has to set selectedIndex after this call.
        selectedIndex = 0;
        watchPanel = new Sprite(RunnerGame.assetManager.getTexture("panel"));
        watchButton = new Sprite(RunnerGame.assetManager.getTexture("panelButton"));
        watchPanelButton = new Sprite(RunnerGame.assetManager.getTexture("panelButton"));
        watchPanel.setSize(909.6392f, 682.4f);
        watchPanel.setCenter(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight * 1.1f);
        watchButton.setSize(341.2f, 97.48572f);
        // The two buttons sit side by side, each offset 0.55 of its width from centre, with their
        // bottom edges 286.608 below the panel centre (48.74 is half the button height).
        watchButton.setCenter(RunnerGame.halfScreenWidth - (watchButton.getWidth() * 0.55f), RunnerGame.halfScreenHeight * 1.1f - 286.608f + 48.74286f);
        watchPanelButton.setSize(341.2f, 97.48572f);
        watchPanelButton.setCenter(RunnerGame.halfScreenWidth + (watchPanelButton.getWidth() * 0.55f), RunnerGame.halfScreenHeight * 1.1f - 286.608f + 48.74286f);
        watchLabel = new TextLabel(RunnerGame.arialBlackFont, game.getFirstString("watchStr"));
        watchLabel.setScale(0.7f);
        watchLabel.setPositionAligned(watchButton.getX() + (watchButton.getWidth() / 2.0f), watchButton.getY() + (watchButton.getHeight() * 0.55f), Align.center);
        premiumLabel = new TextLabel(RunnerGame.arialBlackFont, game.getFirstString("premiumStr"));
        premiumLabel.setScale(0.7f);
        premiumLabel.setPositionAligned(watchPanelButton.getX() + (watchPanelButton.getWidth() / 2.0f), watchPanelButton.getY() + (watchPanelButton.getHeight() * 0.55f), Align.center);
        messageLabels = new TextLabel[messages.size()];
        for (int i = 0; i < messageLabels.length; i++) {
            messageLabels[i] = new TextLabel(RunnerGame.arialBlackFont, messages.get(i));
            messageLabels[i].setScale(0.8f);
            // Message lines step down 0.08 of the panel height each, starting at 0.7.
            messageLabels[i].setPositionAligned(watchPanel.getX() + (watchPanel.getWidth() / 2.0f), watchPanel.getY() + (watchPanel.getHeight() * (0.7f - (0.08f * i))), Align.center);
        }
        game.onLevelStart();
        watchPanelShown = true;
    }

    void showRateDialog() {
        // The dialog's click listener re-registers this screen with the game, since the stage
        // takes over input below.
        rateDialog = new RatingDialog(game, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setGameScreen(new ScreenRequest(hudCamera));
            }
        });
        Gdx.input.setInputProcessor(stage);
        stage.addActor(rateDialog);
    }

    void updateRemainingLabel() {
        // A count of zero or less leaves the previous text, because the label is only drawn while
        // stars are still owed.
        int remaining = remainingOnPage();
        if (remaining > 0) {
            remainingStarsLabel.setText("" + remaining);
        }
    }

    public void handleInput() {
        // Input is frozen between a level tap and the screen push in update.
        if (pendingLevel >= 0) return;
        // Input code 3 closes only the topmost open panel, checked in this fixed order. Only when
        // none is open does it leave the screen.
        if (Input.isJustPressed(3)) {
            if (watchPanelShown) {
                watchPanelShown = false;
            } else if (premiumPanelShown) {
                premiumPanelShown = false;
            } else if (needStarsPanelShown) {
                needStarsPanelShown = false;
            } else if (ratePanelShown) {
                ratePanelShown = false;
            } else {
                engine.pop();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
            return;
        }
        // Each touch is tested against the open panel first. Every panel branch returns, so while
        // a panel is open nothing behind it reacts.
        for (int t = 0; t < Input.touchCount(); t++) {
            if (Input.isJustPressed(4)) {
                Vector2 touched = Input.touchAt(t);
                if (watchPanelShown) {
                    // Watch button: with a video ready, the stored callback becomes the reward
                    // listener. Otherwise a toast is shown. The panel closes either way.
                    if (watchButton.getBoundingRectangle().contains(touched)) {
                        game.onLevelStart();
                        if (videoReady) {
                            game.setRewardListener(game.rewardCallback);
                        } else {
                            game.showToast(game.getFirstString("noVideoStr"));
                        }
                        watchPanelShown = false;
                    } else if (watchPanelButton.getBoundingRectangle().contains(touched)) {
                        watchPanelShown = false;
                        engine.push(95437);
                    } else if (!watchPanel.getBoundingRectangle().contains(touched)) {
                        watchPanelShown = false;
                    }
                    return;
                } else if (ratePanelShown) {
                    if (rateButton.getBoundingRectangle().contains(touched)) {
                        // Opens the store page matching the platform. On any other platform
                        // nothing is opened, but the panel still closes.
                        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                            Gdx.net.openURI("https://apps.apple.com/app/id0000000000");
                        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.app");
                        }
                        ratePanelShown = false;
                    } else if (!ratePanel.getBoundingRectangle().contains(touched)) {
                        ratePanelShown = false;
                    }
                    return;
                } else if (needStarsPanelShown) {
                    if (panelButton.getBoundingRectangle().contains(touched)) {
                        needStarsPanelShown = false;
                    }
                    return;
                } else if (premiumPanelShown) {
                    // Both premium paths register a listener that ends in onRewardGranted. They
                    // differ only in the call used to start the purchase.
                    if (adButton.getBoundingRectangle().contains(touched)) {
                        game.addPurchaseHandler(RunnerGame.adsDisableId, new RunnerGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                onRewardGranted(item);
                            }
                        });
                        premiumPanelShown = false;
                    } else if (premiumButton.getBoundingRectangle().contains(touched)) {
                        game.setPurchaseListener(new RunnerGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                onRewardGranted(item);
                            }
                        });
                        premiumPanelShown = false;
                    } else if (!closeButton.getBoundingRectangle().contains(touched)) {
                        premiumPanelShown = false;
                    }
                    return;
                } else {
                    // Paging back is always allowed. Paging forward always advances too; the
                    // need-stars panel is only shown on top when the page still owes stars and the
                    // current page's last level, index (pageIndex+1)*18-1, already has points.
                    if (pageIndex > 0 && pageButtons[0].getBoundingRectangle().contains(touched)) {
                        pageIndex--;
                        updateRemainingLabel();
                    }
                    if (pageIndex < pageCount - 1 && pageButtons[1].getBoundingRectangle().contains(touched)) {
                        if (remainingOnPage() > 0) {
                            if (game.getLevelPoints((pageIndex + 1) * cellsPerPage - 1) > 0
                                    && !game.unlockedAll) {
                                showNeedStarsPanel();
                            }
                        }
                        pageIndex++;
                        updateRemainingLabel();
                    }
                    // Opens the same screen as the premium button in the watch panel and stops
                    // processing this touch.
                    if (goldIcon.getBoundingRectangle().contains(touched)) {
                        game.logEvent("runner", "ShowGoldShop", "ShowGoldShop");
                        engine.push(95437);
                        return;
                    }
                    if (ballIcon.getBoundingRectangle().contains(touched)) {
                        // The refill offer is shown only when lives are below five and the game is
                        // not fully unlocked.
                        if (game.unlockedAll) return;
                        if (game.numLives >= 5) return;
                        showUnlockPanel(game.getStrings("noLiveText"));
                        return;
                    }
                    // Any tap that is not on the back button is treated as a possible cell tap.
                    // Cells are only tested with at least one life; with none, the refill offer is
                    // shown instead.
                    if (!backButton.getBoundingRectangle().contains(touched)) {
                        if (game.numLives > 0) {
                            for (int i = pageIndex * cellsPerPage; i < cellsPerPage * (pageIndex + 1) && i < cells.length; i++) {
                                // Cells are scanned in page order and the scan stops at the first
                                // locked cell. Tapping that cell offers a video unlock for it;
                                // cells after it never respond.
                                if (cells[i].locked && !game.unlockedAll) {
                                    if (cells[i].sprite.getBoundingRectangle().contains(touched)) {
                                        game.onLevelStart();
                                        showUnlockPanel(game.getStrings("adTextOpenLevel"));
                                        selectedIndex = i;
                                        return;
                                    }
                                    break;
                                } else if (cells[i].sprite.getBoundingRectangle().contains(touched)) {
                                    game.stopMenuMusic();
                                    game.selectedLevel = i;
                                    game.screenActive = pageIndex;
                                    game.saveSettingsFull();
                                    levelStarted = true;
                                    loadingShown = true;
                                    pendingLevel = i;
                                    break;
                                }
                            }
                        } else {
                            showUnlockPanel(game.getStrings("noLiveText"));
                            return;
                        }
                    } else {
                        engine.pop();
                        RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
                    }
                }
            }
        }
    }

    /**
     * Result of computeLayout: slot centres for one page plus the sizes and steps they were
     * derived from.
     */
    static class CellLayout {
        Vector2[] positions;
        float cellSize, spriteSize, stepX, stepY, startX, startY;
    }

    /**
     * One grid entry. Every part is optional and null-checked, so locked cells without labels draw
     * and animate the same way.
     */
    static class LevelCell {
        TweenSprite sprite, iconSprite, frameSprite;
        TextLabel levelLabel, starsLabel;
        public boolean locked = false;

        void draw(Batch batch) {
            if (sprite != null) sprite.draw(batch);
            if (levelLabel != null) levelLabel.renderWith(batch);
            if (starsLabel != null) starsLabel.renderWith(batch);
            if (iconSprite != null) iconSprite.draw(batch);
            if (frameSprite != null) frameSprite.draw(batch);
        }

        void animate(float delta) {
            if (sprite != null) {
                sprite.update(delta);
            }
            if (iconSprite != null) {
                iconSprite.update(delta);
            }
            if (frameSprite != null) {
                frameSprite.update(delta);
            }
            float targetSize;
            // Each label grows by 4.8 scale units per second up to its cap: 1.1 for the number,
            // reached in about 0.23 s from zero, and 0.45 for points, in about 0.09 s. It is
            // re-centred on the sprite at every step because the sprite may still be resizing.
            if (levelLabel != null && levelLabel.getScale() < 1.1f) {
                float newSize = levelLabel.getScale() + (delta * 4.8f);
                if (newSize >= 1.1) {
                    targetSize = 1.1f;
                } else {
                    targetSize = newSize;
                }
                levelLabel.setScale(targetSize);
                levelLabel.setPositionAligned(sprite.getCenterX(), sprite.getCenterY() + (sprite.getHeight() / 4.5f), Align.center);
                levelLabel.updateTransform();
            }
            if (starsLabel != null && starsLabel.getScale() < 0.45f) {
                float newSize2 = starsLabel.getScale() + (delta * 4.8f);
                if (newSize2 >= 0.45) {
                    targetSize = 0.45f;
                } else {
                    targetSize = newSize2;
                }
                starsLabel.setScale(targetSize);
                starsLabel.setPositionAligned(sprite.getCenterX(), sprite.getCenterY() - (sprite.getHeight() / 3.0f), Align.center);
                starsLabel.updateTransform();
            }
        }
    }

    // Result of a rewarded video: unlocks the chosen level or refills the lives.
    class LevelAdCallback extends PlatformBridge.RewardCallback {
        @Override
        public void grantReward(String itemName, int amount) {
            // A positive index means a level was chosen. A result is recorded for the level before
            // it, and the grid is rebuilt from the updated results, since a cell's lock depends on
            // its predecessor. Index zero refills lives instead.
            if (selectedIndex > 0) {
                game.recordLevelResult(selectedIndex - 1, 0,
                        (byte) 0, 1.0f);
                game.logEvent("runnerball2", "unlock_level", "unlock_level" + selectedIndex);
                buildLevelCells();
            } else {
                // Refilling lives also clears the depletion timestamps and the countdown hint,
                // then saves. It marks the video as used so that a new one is requested.
                game.numLives = 5;
                LevelSelectScreen.this.lastTime = 0L;
                game.livesDepletedAt = 0L;
                LevelSelectScreen.this.hintLabel.setText("");
                livesLabel.setText("x" + game.numLives);
                game.saveLives();
                LevelSelectScreen.this.videoReady = false;
            }
        }

        @Override
        public void onRewardDismissed() {
            // Marks a video as available, which lets the watch button register the reward listener
            // and stops further ad requests.
            LevelSelectScreen.this.videoReady = true;
        }
    }
}
