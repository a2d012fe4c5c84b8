/*
 * Builds and runs the shop screen: a stretched 853-unit-high stage with a back button, gold, star
 * and rating counters, and a large window with up to four tabs for paid packs, normal masks,
 * gold-tab masks and ball styles. buildSlots creates each tab through createSlot and fills its
 * content group, and selectSlot swaps which content group sits on the stage. Picking a button goes
 * through selectBall or selectStyle to showBallPreview, which redraws the preview bubble and then
 * the mask price row through updateBallPrice; updateStylePrice draws the style price after that.
 * Rewarded videos and store purchases report back through callbacks that write game state, save it
 * and rebuild the affected tab, with pendingPurchase, selectedMark and secondaryMark carrying
 * state between them.
 */
package app.game.level;

import game.actor.Bubble;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.pay.Transaction;
import game.core.StateManager;
import app.gameover.FadingLabel;
import java.util.Random;

public final class ShopScreen extends GameScreen {
    /**
     * Per-tab state: the shared window image, the tab card group, the content group that
     * selectSlot puts on the stage, and the current button, mark, preview bubble and price actors.
     * previewCenter and previewSize are set by buildBallCard or buildPackCard, and each tab
     * builder runs its card builder before its button row so that showBallPreview finds them set;
     * previewSize holds 10 only until then.
     */
    static final class ShopSlot {
        Image background = null;

        Group group = null;
        Image selectedButton = null;
        /**
         * selectedIndex stays -1 on the style tab, because only the mask row code writes it;
         * createSlot's tab listener relies on that to fall through to its index 3 branch.
         */
        int selectedIndex = -1;

        Group content = null;
        Image mark = null;
        Bubble preview = null;
        float previewSize = 10;
        Group priceGroup = null;
        Vector2 previewCenter;
        /**
         * priceIcon and priceLabel are made lazily by the price methods and reused while priceIcon
         * is non-null; setting priceIcon to null makes the next price row create both again.
         */
        Image priceIcon;
        FadingLabel priceLabel;

        private ShopSlot() {}
    }

    @Override
    public void dispose () {
        // dispose disposes the stage, so actors built in onLoad are not kept; keep this in mind
        // before moving set-up code.
        stage.dispose();
    }

    @Override
    public void onLoad () {

        // When prepareBackground fails it has already asked the app to exit; the return then skips
        // building the rest of the screen.
        if(prepareBackground() == false) {
            Gdx.app.exit();
            game.showBannerBottom();
            return;
        }

        // The fade image covers the full stage width and the 853-unit stage height, drawn over the
        // background that prepareBackground added first.
        Actor actor = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        actor.setSize(RunnerGame.screenWidth, 853);
        stage.addActor(actor);

        // The back button is the 128-pixel cell at x 256 of the levelsButtons sheet, shown about
        // 94.8 units square; with the 0.7 factor its centre lands about 66.3 units in from the
        // left and at y 786.7.
        actor = new Image(new TextureRegion(game.getTexture("levelsButtons"), 256, 0, 128, 128));
        actor.setSize(94.77778f, 94.77778f);
        // The back button's centre sits 0.7 of its size in from the top-left corner of the 853-unit
        // stage.
        actor.setPosition(actor.getWidth() * 0.7f, 853 - actor.getHeight() * 0.7f, Align.center);
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Popping the engine leaves the shop; the interstitial request follows the pop,
                // and only when showFullScreenShopQuit is set.
                engine.pop();

                if(game.showFullScreenShopQuit)
                    game.showInterstitial("full");
            }
        };
        actor.addListener(listener);
        stage.addActor(actor);

        // ballRegion and selectedRegion are the normal and highlighted button frames that the
        // button builders, selectBall and selectStyle swap between; they must be set before
        // buildSlots runs.
        ballRegion = new TextureRegion(game.getTexture("shopWindow"), 861, 861, 163, 163);
        selectedRegion = new TextureRegion(game.getTexture("shopWindow"), 843, 678, 181, 181);

        actor = new Image(RunnerGame.assetManager.getTexture("goldicon"));
        actor.setSize(50, 50);
        // The three counters share y 818, 35 units below the stage top, and are spread by dividing
        // halfScreenWidth: for a 1280-wide stage the star icon sits at x 213.3, the rating icon at
        // 426.7 and the gold icon at 711.1.
        actor.setPosition(RunnerGame.halfScreenWidth / 0.9f, 818.0f, Align.center);
        stage.addActor(actor);

        // goldLabel and ratingLabel are kept as fields because purchase, reward and style
        // callbacks rewrite them; the star label is local and nothing in this class refreshes it.
        goldLabel = new FadingLabel(RunnerGame.arialBlackFont, "" + game.gold);
        goldLabel.setScale(0.7f);
        // Each counter starts 5 units right of its icon, at the icon's vertical centre.
        goldLabel.setPosition(actor.getX() + actor.getWidth() + 5, actor.getY() + actor.getHeight() / 2.0f, Align.left);
        goldLabel.setColor(1.0f, 1.0f, 1.0f, 0.9f);
        stage.addActor(goldLabel);

        actor = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("starIcon")));
        actor.setSize(50.0f, 50.0f);
        actor.setPosition(RunnerGame.halfScreenWidth / 3.0f, 818.0f, Align.center);
        stage.addActor(actor);

        FadingLabel label = new FadingLabel(RunnerGame.arialBlackFont, "" + game.totalStars);
        label.setScale(0.7f);
        label.setPosition(actor.getX() + actor.getWidth() + 5, actor.getY() + actor.getHeight() / 2.0f, Align.left);
        label.setColor(1.0f, 1.0f, 1.0f, 0.9f);
        stage.addActor(label);

        actor = new Image(RunnerGame.assetManager.getTexture("ratingicon"));
        actor.setSize(50.0f, 50.0f);
        actor.setPosition(RunnerGame.halfScreenWidth / 1.5f, 818.0f, Align.center);
        stage.addActor(actor);

        ratingLabel = new FadingLabel(RunnerGame.arialBlackFont, "" + game.totalPoints);
        ratingLabel.setScale(0.7f);
        ratingLabel.setPosition(actor.getX() + actor.getWidth() + 5, actor.getY() + actor.getHeight() / 2.0f, Align.left);
        ratingLabel.setColor(1.0f, 1.0f, 1.0f, 0.9f);
        stage.addActor(ratingLabel);

        // The restore-and-purchase button appears only with a billing service, outside test mode,
        // while unlockedAll is false and when getPrice returns a gold pack price.
        if(game.billingService != null && game.unlockedAll == false && RunnerGame.testMode == false && game.getPrice(RunnerGame.goldPackId) != null) {
            Actor restorePack = new Image(new TextureRegion(game.getTexture("shopWindow"), 0, 1301, 283, 112));
            restorePack.setSize(260, 80);
            // Anchored by its top-right corner, the 260 by 80 button sits 30 units in from the
            // right edge and 10 below the stage top; its two labels are centred on it, a quarter
            // height above and 0.05 height below its centre, and ignore touches so clicks reach
            // the button.
            restorePack.setPosition(RunnerGame.screenWidth - 30, 843, Align.topRight);
            stage.addActor(restorePack);

            FadingLabel restoreLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("restoreStr"));
            restoreLabel.setScale(0.4f);
            restoreLabel.setPosition(restorePack.getX(Align.center), restorePack.getY(Align.center) + restorePack.getHeight() * 0.25f, Align.center);
            restoreLabel.setTouchable(Touchable.disabled);
            stage.addActor(restoreLabel);

            restoreLabel = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("purchaseStr"));
            restoreLabel.setScale(0.4f);
            restoreLabel.setPosition(restorePack.getX(Align.center), restorePack.getY(Align.center) - restorePack.getHeight() * 0.05f, Align.center);
            restoreLabel.setTouchable(Touchable.disabled);
            stage.addActor(restoreLabel);

            listener = new ClickListener() {
                @Override
                public void clicked(InputEvent inputEvent, float f1, float f2) {

                    // A click only registers a purchase listener, and only while unlockedAll is
                    // still false; that listener passes the transaction to handlePurchase and then
                    // redraws the gold counter from game.gold.
                    if(game.unlockedAll == false) {
                        game.setPurchaseListener(new RunnerGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                game.handlePurchase(item);

                                goldLabel.setText("" + game.gold);
                            }
                        });
                    }
                }
            };
            restorePack.addListener(listener);
        }

        // buildSlots runs after the counter labels exist, because the callbacks it sets up write
        // goldLabel and ratingLabel.
        buildSlots();
        game.showBannerBottom();
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void draw () {

        stage.draw();
    }

    @Override
    public void update (float deltaTime) {
        // Actions queued during onLoad, such as the 0.2-second lift of the opening tab, start
        // advancing only on the second frame.
        if(firstFrame == false)
            stage.act(deltaTime);
        else
            firstFrame = false;
    }

    /**
     * Screen-wide reward callback for the mask price rows: it reads the mask that
     * updateBallPrice's click listener saved in pendingPurchase and either starts a trial of it or
     * hands it over. onRewardDismissed makes videos available again.
     */
    private final class PurchaseCallback extends PlatformBridge.RewardCallback {

        @Override
        public void grantReward(String rewardName, int rewardAmount) {

            videoReady = false;
            // The assignment inside the call stores the mask as pendingLevel before its stars are
            // read, so a trial mask becomes the one the row builders treat as current. With mask 9
            // needing 40 stars and totalStars 25 the trial branch runs; with totalStars 50, or a
            // requirement of 1, the mask is taken.
            int stars = game.getStarsForMask(game.pendingLevel = pendingPurchase.index);

            if(game.totalStars < stars && stars != 1) {
                placeSelectedMark(pendingPurchase.slot, pendingPurchase.button);

                if(game.pendingLevel > 13)
                    game.logEvent("runnerball2", "try_Mask_Gold", "try_Mask_Gold");
                else
                    game.logEvent("runnerball2", "try_Mask", "try_Mask");
            }
            else {
                // Taking the mask makes it active and resets pendingLevel to -1, the value that
                // every reader's >= 0 check rejects, and saves before any redraw.
                game.maskActive = game.pendingLevel;
                game.pendingLevel = -1;
                game.resetMask(game.maskActive);
                game.saveSettingsFull();

                // The pressed button is tinted white and given the mark before the tab rebuild
                // below replaces the content group it belongs to.
                pendingPurchase.button.setColor(Color.WHITE);
                placeSelectedMark(pendingPurchase.slot, pendingPurchase.button);

                ratingLabel.setText("" + game.totalPoints);

                // Masks from 14 on belong to the gold tab, so it is rebuilt; any other mask
                // rebuilds the normal mask tab.
                if(game.maskActive > 13) {
                    refreshStarSlot(goldSkinsSlot);
                    game.logEvent("runnerball2", "take_Mask_Gold", "take_Mask_Gold");
                }
                else {
                    refreshBallSlot(skinsSlot);
                    game.logEvent("runnerball2", "take_Mask", "take_Mask");
                }
            }

            // onLevelStart runs after both branches, as it also runs before the video in each
            // click listener.
            game.onLevelStart();
        }

        @Override
        public void onRewardDismissed () {
            videoReady = true;
        }
    }

    // Mask whose rewarded video is being watched
    private final class PendingPurchase {
        /**
         * index holds the mask id; the gold-video button resets index to 0 and slot and button to
         * null before registering its own reward listener.
         */
        ShopSlot slot;
        Image button; int index;
    }

    /**
     * The stage is created as a field, so it exists before the constructor body hands it to
     * Gdx.input; its 853-unit height is what every layout number here is measured against, and
     * StretchViewport scales it to the window without keeping the aspect ratio.
     */
    private Stage stage = new Stage(new StretchViewport(RunnerGame.screenWidth, 853));
    FadingLabel goldLabel, ratingLabel;
    ShopSlot packSlot, skinsSlot, goldSkinsSlot, styleSlot;
    /**
     * videoReady starts false and, in this class, only onRewardDismissed sets it true, so every
     * video button answers with the noVideoStr toast until a dismissal has been reported.
     */
    boolean videoReady;
    /**
     * selectedMark is the tick on the active mask and is shared by both mask tabs, so only one
     * shows across them; secondaryMark is the separate tick on the style tab.
     */
    Image selectedMark = null, secondaryMark = null;
    TextureRegion ballRegion, selectedRegion;
    /**
     * The tab whose content is on the stage; selectSlot lowers it and removes its content before
     * showing another.
     */
    private ShopSlot selectedSlot = null;
    PendingPurchase pendingPurchase = new PendingPurchase();
    private boolean firstFrame = true;

    public ShopScreen (StateManager engine) {
        super(engine);

        // The stage receives all input, and catching the back key keeps the system from acting on
        // it while this screen is up.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);

        // Installing the mask reward callback here puts it in place before any price row can
        // request a video.
        game.rewardCallback = new PurchaseCallback();
    }

    /**
     * Builds one tab card: a 370 by 166 sheet cell scaled to cardWidth wide and cardWidth / 2.22
     * high, centred at (cardLeft, cardBottom + 0.02 cardWidth), with an optional icon and a title.
     * The click listener sits on the card image only; icon and title ignore touches so clicks
     * reach it. The group goes straight onto the stage, unlike tab contents, which selectSlot adds
     * later.
     */
    private Group buildItemCard(float cardLeft, float cardBottom, float cardWidth, TextureRegion iconRegion, float iconScale, String titleText,
    		ClickListener clickListener) {
        Group group = new Group();

        Actor card = new Image(new TextureRegion(game.getTexture("shopWindow"), 0, 497, 370, 166));
        card.setSize(cardWidth, cardWidth / 2.22f);
        card.setPosition(cardLeft, cardBottom + 0.02f * cardWidth, Align.center);
        card.setColor(Color.LIGHT_GRAY);
        card.addListener(clickListener);
        group.addActor(card);

        float iconSize = cardWidth * iconScale;
        float textX = card.getX(Align.center);
        // 1 and 8 are Align.center and Align.left: the title is centred on the card when there is
        // no icon and starts after the icon when there is one.
        int textAlign = 1;

        if(iconRegion != null) {
            Actor icon = new Image(iconRegion);
            icon.setSize(iconSize, iconSize);
            // The icon's left edge sits a tenth of the card width in, and its centre line, like
            // the title's, is 0.4 card heights below the card's top.
            icon.setPosition(card.getX(Align.left) + cardWidth * 0.1f, card.getY(Align.top) - card.getHeight() * 0.4f, Align.left);
            icon.setTouchable(Touchable.disabled);
            group.addActor(icon);
            // The title starts 13 units after the icon's right edge.
            textX = icon.getX(Align.right) + 13;
            textAlign = 8;
        }

        FadingLabel title = new FadingLabel(RunnerGame.arialBlackFont, titleText);
        title.setScale(0.6f);
        title.setPosition(textX, card.getY(Align.top) - card.getHeight() * 0.4f, textAlign);
        title.setTouchable(Touchable.disabled);
        title.setColor(Color.LIGHT_GRAY);
        group.addActor(title);

        stage.addActor(group);
        return group;
    }

    /**
     * Fills the upper part of the gold-mask tab: a banner, a preview frame, a random-mask button
     * priced at goldCap gold, a video button paying goldForAds, and the rating bonus shown over
     * the random button. The group becomes slot.content but is not put on the stage here;
     * selectSlot does that.
     */
    private void buildPackCard(Image background, ShopSlot slot) {
        Group group = new Group();

        float backgroundHeight = background.getHeight();
        float height = background.getHeight() * 0.61f;

        TextureRegion iconRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1026, 835, 273);
        Actor icon = new Image(iconRegion);
        icon.setSize(background.getWidth() * 0.932f, height);
        icon.setPosition(background.getX(Align.left) + background.getWidth() * 0.035f, background.getY(Align.top) - background.getWidth() * 0.035f, Align.topLeft);
        group.addActor(icon);

        iconRegion = new TextureRegion(game.getTexture("shopWindow"), 567, 1301, 234, 233);
        Actor previewFrame = new Image(iconRegion);
        previewFrame.setSize(height * 0.9f, height * 0.9f);
        previewFrame.setPosition(background.getX(Align.right) - background.getWidth() * 0.05f, icon.getY(Align.center), Align.right);
        group.addActor(previewFrame);

        // The preview bubble is 0.7 of the banner height and centred in the frame; with the
        // 568.67-unit window the banner is 346.9 high and the bubble 242.8.
        slot.previewSize = height * 0.7f;
        slot.previewCenter = new Vector2(previewFrame.getX(Align.center), previewFrame.getY(Align.center));

        // w is the button height, 0.23 of the window height or about 130.8 units; the buttons are
        // 2.6 w wide, and h = 0.4 w, about 52.3, sizes the small icons.
        float w = backgroundHeight * 0.23f;
        float h = w * 0.4f;

        iconRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1301, 283, 112);
        Actor button = new Image(iconRegion);
        button.setSize(w * 2.6f, w);
        // The random button's centre is 3.12 w left of the window centre and the video button's
        // 0.39 w left, both 0.17 window heights above the window's bottom.
        button.setPosition(slot.background.getX(Align.center) - w * 2.6f * 1.2f, slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.17f, Align.center);
        group.addActor(button);

        String str = game.getFirstString("randomStr");
        FadingLabel label = new FadingLabel(RunnerGame.arialBlackFont, str);
        label.setScale(0.55f);
        label.setPosition(button.getX(Align.center), button.getY(Align.top) - w * 0.2f, Align.center);
        label.setTouchable(Touchable.disabled);
        group.addActor(label);

        Actor goldIcon = new Image(RunnerGame.assetManager.getTexture("goldicon"));
        goldIcon.setSize(h, h);
        goldIcon.setPosition(button.getX(Align.left) + h * 1.5f, button.getY(Align.bottom) + w * 0.42f, Align.left);
        goldIcon.setTouchable(Touchable.disabled);
        group.addActor(goldIcon);

        label = new FadingLabel(RunnerGame.arialBlackFont, "" + game.goldCap);
        label.setScale(0.75f);
        label.setPosition(goldIcon.getX(Align.right) + 20, goldIcon.getY(Align.center), Align.left);
        label.setTouchable(Touchable.disabled);
        group.addActor(label);

        iconRegion = new TextureRegion(game.getTexture("shopWindow"), 283, 1301, 283, 112);
        Actor videoButton = new Image(iconRegion);
        videoButton.setSize(w * 2.6f, w);
        videoButton.setPosition(slot.background.getX(Align.center) - w * 2.6f * 0.15f, button.getY(Align.center), Align.center);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int drawnMask;

                // Nothing happens with less than goldCap gold.
                if(game.gold < game.goldCap)
                    return;
				else {
					Array<Integer> list = new Array<>();
					int maskId = 14; // gold-tab masks start here

					// Only gold-tab masks whose starsPerMask entry is above 1 enter the pool; 0
					// marks an owned mask and 1 one that is already takeable. With entries 0, 5, 1
					// and 300 at ids 14 to 17, the pool is 15 and 17.
					while (maskId < game.starsPerMask.length) {
						if (game.starsPerMask[maskId] > 1)
							list.add(maskId);
						maskId++;
					}

					// An empty pool returns before any gold is spent; a single candidate skips the
					// random draw, otherwise nextInt picks an index below list.size.
					if (list.size == 0)
						return;
					else if (list.size == 1)
						drawnMask = list.get(0);
					else {
						Random random = new Random();
						int index = random.nextInt(list.size);
						drawnMask = list.get(index);
					}
				}

                RunnerGame.playSoundByNameVolume("checkpoint", 0.5f);

                // The drawn mask is given a star requirement of 1, the value updateBallPrice
                // treats as takeable whatever totalStars is; gold is spent and saved only after
                // that.
                game.setMaskStars(drawnMask, 1);
                game.saveSettingsFull();
                game.gold -= game.goldCap;
                game.saveGold();
                game.logEvent("runnerball2", "open_random_skin", "open_random_skin");

                goldLabel.setText("" + game.gold);
                ratingLabel.setText("" + game.totalPoints);

                // Clearing the selection before the rebuild lets buildBallRow select the current
                // mask, or fall back to the tab's first button, instead of keeping a button from
                // the removed content.
                goldSkinsSlot.selectedButton = null;
                goldSkinsSlot.selectedIndex = -1;
                refreshStarSlot(goldSkinsSlot);
            }
        });

        // rewardLabel is made before the listener so the reward callback can rewrite it from
        // goldForAds; it is sized and placed further down.
        FadingLabel rewardLabel = new FadingLabel(RunnerGame.arialBlackFont, "+" + game.goldForAds);
        videoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                game.onLevelStart();
                if (videoReady == true) {

                    // The gold video resets pendingPurchase to mask 0 with no slot or button, then
                    // registers its own reward listener that adds gold through rewardGoldForAd and
                    // redraws both gold texts.
                    PendingPurchase pendingPurchase = ShopScreen.this.pendingPurchase;
                    pendingPurchase.index = 0;
                    pendingPurchase.button = null;
                    pendingPurchase.slot = null;

                    game.setRewardListener(new PlatformBridge.RewardCallback() {
                        @Override
                        public void grantReward(String rewardName, int rewardAmount) {

                            videoReady = false;
                            game.logEvent("runnerball2", "reward_forGold", "reward_forGold");

                            game.rewardGoldForAd();

                            goldLabel.setText("" + game.gold);
                            rewardLabel.setText("+" + game.goldForAds);
                            game.onLevelStart();
                        }
                    });
                }
                else
                    game.showToast(game.getFirstString("noVideoStr"));
            }
        });
        group.addActor(videoButton);

        iconRegion = new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84);
        icon = new Image(iconRegion);
        icon.setSize(h * 1.2f, h);
        icon.setPosition(videoButton.getX(Align.left) + videoButton.getWidth() * 0.1f, videoButton.getY(Align.center) + videoButton.getHeight() * 0.05f, Align.left);
        icon.setTouchable(Touchable.disabled);
        group.addActor(icon);

        goldIcon = new Image(RunnerGame.assetManager.getTexture("goldicon"));
        goldIcon.setSize(h * 0.8f, h * 0.8f);
        goldIcon.setPosition(videoButton.getX(Align.right) - videoButton.getWidth() * 0.1f, videoButton.getY(Align.center) + videoButton.getHeight() * 0.05f, Align.right);
        goldIcon.setTouchable(Touchable.disabled);
        group.addActor(goldIcon);

        rewardLabel.setScale(0.7f);
        rewardLabel.setPosition(icon.getX(Align.right) + 25, icon.getY(Align.center), Align.left);
        rewardLabel.setTouchable(Touchable.disabled);
        group.addActor(rewardLabel);

        Actor ratingIcon = new Image(RunnerGame.assetManager.getTexture("ratingicon"));
        ratingIcon.setSize(h, h);
        // The '+2000' rating bonus sits just above the random button, right of its centre, with
        // the label ending 8 units left of the icon; it matches the bonus updateBallPrice shows
        // for gold-tab masks.
        ratingIcon.setPosition(button.getX(Align.center) + w * 0.5f, button.getY(Align.top) + w * 0.26f, Align.center);
        group.addActor(ratingIcon);

        label = new FadingLabel(RunnerGame.arialBlackFont, "+2000");
        label.setScale(0.6f);
        label.setPosition(ratingIcon.getX(Align.left) - 8, ratingIcon.getY(Align.center), Align.right);
        group.addActor(label);

        slot.content = group;
    }

    /**
     * Fills the upper part of the mask and style tabs: a banner 0.85 window heights tall and 1.76
     * times as wide, and a square preview frame 0.61 window heights on a side hanging from the
     * banner's top. The bubble is 0.85 of the frame, about 294.9 units for the 568.67-high window.
     */
    private void buildBallCard(Image background, ShopSlot slot) {
        Group group = new Group();

        float width = background.getHeight() * 0.85f;
        float height = background.getHeight() * 0.61f;

        TextureRegion iconRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 667, 522, 357);
        Actor icon = new Image(iconRegion);
        icon.setSize(width * 1.76f, width);
        icon.setPosition(background.getX(Align.left) + background.getWidth() * 0.035f, background.getY(Align.center) + width * 0.015f, Align.left);
        group.addActor(icon);

        iconRegion = new TextureRegion(game.getTexture("shopWindow"), 530, 745, 279, 279);
        Actor previewFrame = new Image(iconRegion);
        previewFrame.setSize(height, height);
        // The frame hangs from the banner's top edge near the right of the window.
        previewFrame.setPosition(background.getX(Align.right) - background.getWidth() * 0.031f, icon.getY(Align.top), Align.topRight);
        group.addActor(previewFrame);

        slot.previewSize = height * 0.85f;
        slot.previewCenter = new Vector2(previewFrame.getX(Align.center), previewFrame.getY(Align.center));

        slot.content = group;
    }

    /**
     * The gold-mask tab shows masks 14 to 25 from the ballspresentStar sheet under the pack card;
     * the card comes first because it creates slot.content and the preview centre the row uses.
     */
    private void buildStarSlot(Image background, ShopSlot slot) {
        buildPackCard(background, slot);
        buildBallRow(background, slot, 14, 12, "ballspresentStar");
    }

    /**
     * Rebuilds a tab from scratch and shows it. When the tab is already selected, selectSlot
     * queues a move down and a move up of equal size, so the tab card stays put while the new
     * content replaces the old on the stage.
     */
    private void refreshStarSlot(ShopSlot slot) {
        slot.content.remove();
        buildStarSlot(slot.background, slot);
        selectSlot(slot);
    }

    /**
     * Makes a tab: cardWidth is the window width over 4.29, and tab i is centred 0.7 + i card
     * widths from the window's left, its centre near the window's top edge. For the 1307.93-wide
     * window that is 304.9 units per tab, with centres at 213.4, 518.3, 823.2 and 1128.0.
     */
    private ShopSlot createSlot(Image background, int index, TextureRegion iconRegion, float iconScale, String titleText) {
        ShopSlot slot = new ShopSlot();
        slot.background = background;
        float cardWidth = background.getWidth() / 4.29f;
        float cardLeft = background.getX(Align.left) + cardWidth * 0.7f + index * cardWidth;
        float cardBottom = background.getY(Align.top);

        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the tab already shown does nothing. Otherwise the tab's selected mask
                // is previewed again with style 0; the style tab has no selected index, so it
                // previews the current or trial mask instead.
                if (selectedSlot != slot) {
                    RunnerGame.playSoundByNameVolume("changescreen", 0.5f);

                    selectSlot(slot);

                    if (slot.selectedButton != null && slot.selectedIndex >= 0)
                        showBallPreview(slot, slot.selectedButton, slot.selectedIndex, 0);
                    else if (index == 3) {

                        int ballId = game.maskActive;
                        if (game.pendingLevel >= 0) ballId = game.pendingLevel;
                        showBallPreview(slot, slot.selectedButton, ballId, 0);
                    }
                }
            }
        };

        // The returned group becomes slot.group, which selectSlot moves and tints; its first child
        // is the card image whose height sets the move.
        slot.group = buildItemCard(cardLeft, cardBottom, cardWidth, iconRegion, iconScale, titleText, listener);

        return slot;
    }

    /**
     * The normal mask tab: the ball card, then masks 0 to 13 from the ballspresent sheet.
     */
    private void buildBallSlot(Image background, ShopSlot slot) {

        buildBallCard(background, slot);
        buildBallRow(background, slot, 0, 14, "ballspresent");
    }

    private void refreshBallSlot(ShopSlot slot) {
        slot.content.remove();
        buildBallSlot(slot.background, slot);
        selectSlot(slot);
    }

    /**
     * The style tab reuses the ball card for its preview and adds eight style buttons; its price
     * row comes from updateStylePrice rather than updateBallPrice.
     */
    private void buildSkinSlot(Image background, ShopSlot slot) {

        buildBallCard(background, slot);
        buildStyleRow(background, slot, 8);
    }

    final void refreshSkinSlot(ShopSlot slot) {
        slot.content.remove();
        buildSkinSlot(slot.background, slot);
        selectSlot(slot);
    }

    private void addLabel(String title, ShopSlot slot, Image background, int slotIndex) {
        addScaledLabel(title, slot, background, slotIndex, 0.4f);
    }

    /**
     * Adds one feature line to a pack: a bullet icon a tenth of the card width wide and the text 5
     * units to its right. slotIndex counts rows upwards from 0.05 card heights above the card's
     * bottom, each row 0.07 card heights higher, so row 3 sits at 0.26.
     */
    private void addScaledLabel(String title, ShopSlot slot, Image background, int slotIndex, float labelScale) {

        float iconSize = background.getWidth() * 0.1f;
        float verticalStep = background.getHeight() * 0.07f;

        TextureRegion iconRegion = new TextureRegion(game.getTexture("shopWindow"), 2, 1636, 161, 154);
        Actor iconActor = new Image(iconRegion);
        iconActor.setSize(iconSize, iconSize);
        iconActor.setPosition(background.getX(Align.left) + background.getWidth() * 0.07f, background.getY(Align.bottom) + background.getHeight() * 0.05f + verticalStep * slotIndex, Align.center);
        slot.content.addActor(iconActor);

        FadingLabel label = new FadingLabel(RunnerGame.arialBlackFont, title);
        label.setScale(labelScale);
        label.setPosition(iconActor.getX(Align.right) + 5, iconActor.getY(Align.center), Align.left);
        label.setTouchable(Touchable.disabled);
        slot.content.addActor(label);
    }

    /**
     * The coin pack: coin art 0.6 card widths wide and 1.25 times as tall, raised 0.12 card widths
     * above the card centre, one feature line, and a store button for goldPackPrefix that
     * addPurchaseButton treats as a non-ad product.
     */
    private void buildCoinPack(ShopSlot slot, Image background, Image button) {

        float slotWidth = background.getWidth() * 0.6f;
        float slotHeight = slotWidth * 1.25f;

        TextureRegion slotRegion = new TextureRegion(game.getTexture("shopWindow"), 824, 1506, 197, 247);
        Actor slotActor = new Image(slotRegion);
        slotActor.setSize(slotWidth, slotHeight);
        slotActor.setPosition(background.getX(Align.center), background.getY(Align.center) + slotWidth * 0.2f, Align.center);
        slot.content.addActor(slotActor);

        addLabel("50 000 " + game.getFirstString("coinOneStr"), slot, background, 1);
        addPurchaseButton(slot, button, RunnerGame.goldPackPrefix, false);
    }

    /**
     * The simple remove-ads pack: square art half a card wide, one feature line, and a store
     * button for adsDisableSimpleId, which addPurchaseButton adds only while adsEnabled is set.
     */
    private void buildRemoveAdsPack(ShopSlot slot, Image background, Image button) {

        float slotWidth = background.getWidth() * 0.5f;
        float slotHeight = slotWidth * 1.0f;

        TextureRegion slotRegion = new TextureRegion(game.getTexture("shopWindow"), 587, 1549, 222, 237);
        Actor slotActor = new Image(slotRegion);
        slotActor.setSize(slotWidth, slotHeight);
        slotActor.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        slot.content.addActor(slotActor);

        addLabel(game.getFirstString("removeAdsStr"), slot, background, 1);
        addPurchaseButton(slot, button, RunnerGame.adsDisableSimpleId, true);
    }

    /**
     * The ads bundle: the remove-ads art with two stars on its top corners, three feature lines
     * and the adsDisableId store button. Language 0 shrinks the unlimited-lives line to 0.35 and
     * language 2 the all-levels line to 0.32; every other line uses addLabel's 0.4.
     */
    private void buildAdsBundlePack(ShopSlot slot, Image background, Image button) {
        float slotWidth = background.getWidth() * 0.5f;
        float slotHeight = slotWidth * 1.0f;

        float starSize = slotWidth * 0.8f;
        float starHeight = slotWidth * 0.79f;

        TextureRegion slotRegion = new TextureRegion(game.getTexture("shopWindow"), 587, 1549, 222, 237);
        Actor slotActor = new Image(slotRegion);
        slotActor.setSize(slotWidth, slotHeight);
        slotActor.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        slot.content.addActor(slotActor);

        TextureRegion starRegion = new TextureRegion(game.getTexture("shopWindow"), 93, 1422, 97, 92);
        Actor starActor = new Image(starRegion);
        starActor.setSize(starSize, starHeight);
        starActor.setPosition(slotActor.getX(Align.left) + background.getWidth() * 0.16f, slotActor.getY(Align.top), Align.bottomRight);
        slot.content.addActor(starActor);

        starRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1422, 92, 92);
        starActor = new Image(starRegion);
        starActor.setSize(starSize, starHeight);
        starActor.setPosition(slotActor.getX(Align.right) - background.getWidth() * 0.16f, slotActor.getY(Align.top), Align.bottomLeft);
        slot.content.addActor(starActor);

        addLabel(game.getFirstString("removeAdsStr"), slot, background, 0);

        if(game.getLanguage() == 0) {
            String label = game.getFirstString("unlimitLivesStr");
            addScaledLabel(label, slot, background, 1, 0.35f);
        }
        else {
            addLabel(game.getFirstString("unlimitLivesStr"), slot, background, 1);
        }

        if(game.getLanguage() == 2) {
            String label = game.getFirstString("allLevelsStr");
            addScaledLabel(label, slot, background, 2, 0.32f);
        }
        else {
            addLabel(game.getFirstString("allLevelsStr"), slot, background, 2);
        }

        addPurchaseButton(slot, button, RunnerGame.adsDisableId, true);
    }

    /**
     * The sale pack: a wide base 0.75 card widths across with the remove-ads art on top, two
     * stars, a corner badge holding a '-70%' label turned 30 degrees, four feature lines ending in
     * 100 000 coins, and the goldPackId button, which addPurchaseButton gives a crossed-out total.
     */
    private void buildSalePack(ShopSlot slot, Image background, Image button) {
        float slotWidth = background.getWidth() * 0.3f;
        float slotHeight = background.getWidth() * 0.75f;

        float starSize = slotWidth * 0.8f;
        float starHeight = slotWidth * 0.79f;

        TextureRegion slotRegion = new TextureRegion(game.getTexture("shopWindow"), 823, 1309, 200, 190);
        Actor slotActor = new Image(slotRegion);
        slotActor.setSize(slotHeight, slotHeight * 0.8f);
        slotActor.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        slot.content.addActor(slotActor);

        slotRegion = new TextureRegion(game.getTexture("shopWindow"), 587, 1549, 222, 237);
        Actor adsActor = new Image(slotRegion);
        adsActor.setSize(slotWidth, slotWidth * 1.1f);
        adsActor.setPosition(slotActor.getX(Align.center), slotActor.getY(Align.top), Align.bottom);
        slot.content.addActor(adsActor);

        TextureRegion starRegion = new TextureRegion(game.getTexture("shopWindow"), 93, 1422, 97, 92);
        Actor starActor = new Image(starRegion);
        starActor.setSize(starSize, starHeight);
        starActor.setPosition(slotActor.getX(Align.left) + background.getWidth() * 0.17f, slotActor.getY(Align.top), Align.right);
        slot.content.addActor(starActor);

        starRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1422, 92, 92);
        starActor = new Image(starRegion);
        starActor.setSize(starSize, starHeight);
        starActor.setPosition(slotActor.getX(Align.right) - background.getWidth() * 0.17f, slotActor.getY(Align.top), Align.bottomLeft);
        slot.content.addActor(starActor);

        TextureRegion badgeRegion = new TextureRegion(game.getTexture("shopWindow"), 2, 1516, 116, 116);
        starActor = new Image(badgeRegion);
        starActor.setSize(slotWidth, slotWidth);
        starActor.setPosition(background.getX(Align.left) + slotWidth * 0.3f, background.getY(Align.top) - slotWidth * 0.3f, Align.center);
        slot.content.addActor(starActor);

        FadingLabel label = new FadingLabel(RunnerGame.railwayFont, "-70%");
        label.setScale(0.42f);
        label.setRotation(30.0f);
        label.setPosition(starActor.getX(Align.center), starActor.getY(Align.center), Align.center);
        label.setTouchable(Touchable.disabled);
        slot.content.addActor(label);

        addLabel(game.getFirstString("removeAdsStr"), slot, background, 0);

        if(game.getLanguage() == 0) {
            String label2 = game.getFirstString("unlimitLivesStr");
            addScaledLabel(label2, slot, background, 1, 0.35f);
        }
        else {
            addLabel(game.getFirstString("unlimitLivesStr"), slot, background, 1);
        }

        if(game.getLanguage() == 2) {
            String label2 = game.getFirstString("allLevelsStr");
            addScaledLabel(label2, slot, background, 2, 0.32f);
        }
        else {
            addLabel(game.getFirstString("allLevelsStr"), slot, background, 2);
        }

        addLabel("100 000 " + game.getFirstString("coinOneStr"), slot, background, 3);
        // The sale pack counts as an ad pack only before everything is unlocked, so afterwards it
        // does not need adsEnabled.
        addPurchaseButton(slot, button, RunnerGame.goldPackId, game.unlockedAll);
    }

    /**
     * Adds one mask button with its icon and overlays to the slot content. For the active mask it
     * also records the selection, shows its preview and, after the button is placed, its mark,
     * which needs the final position. With 40 stars held, a requirement of 150 shows a star price,
     * 500 shows a lock, and 20 shows only the dimmed backdrop.
     */
    private Image createBallButton(ShopSlot slot, float x, float y, float size, int align,
                                   TextureRegion icon, int starsRequired, boolean active, int index) {

        TextureRegion region = ballRegion;
        if(active) region = selectedRegion;

        Image button = new Image(region);
        if(active) {
            slot.selectedButton = button;
            slot.selectedIndex = index;
            showBallPreview(slot, button, index, 0);
        }
        button.setSize(size, size);
        button.setPosition(x, y, align);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                selectBall(slot, button, index, true);
            }
        });
        slot.content.addActor(button);

        Actor iconActor = new Image(icon);
        iconActor.setSize(size * 0.8f, size * 0.8f);
        iconActor.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
        iconActor.setTouchable(Touchable.disabled);
        slot.content.addActor(iconActor);

        // A requirement of 0 draws no overlay, and a requirement of 1 that totalStars has not
        // reached gets the backdrop but neither the star price nor the lock.
        if(starsRequired > 0) {
            Actor slotPriceBackground = new Image(new TextureRegion(game.getTexture("shopWindow"), 861, 512, 163, 163));
            slotPriceBackground.setSize(size * 0.88f, size * 0.88f);
            slotPriceBackground.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
            slotPriceBackground.setTouchable(Touchable.disabled);
            slot.content.addActor(slotPriceBackground);

            if(starsRequired > game.totalStars) {
            	if(starsRequired < 300 && starsRequired > 1) {
                    TextureRegion marketRegion = new TextureRegion(game.getTexture("gameOverMaket"), 561, 268, 180, 173);
                    Actor marketActor = new Image(marketRegion);
                    marketActor.setSize(size * 0.6f, size * 0.6f);
                    marketActor.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                    marketActor.setTouchable(Touchable.disabled);

                    FadingLabel starLabel = new FadingLabel(RunnerGame.railwayFont, "" + starsRequired);
                    starLabel.setScale(0.45f);
                    starLabel.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                    starLabel.setColor(0, 0, 0, 0.9f);
                    starLabel.setTouchable(Touchable.disabled);

                    slot.content.addActor(marketActor);
                    slot.content.addActor(starLabel);
                }
                else if(starsRequired != 1) {
                    TextureRegion lockRegion = new TextureRegion(game.getTexture("shopWindow"), 474, 497, 75, 92);
                    Actor lockActor = new Image(lockRegion);
                    lockActor.setSize(size * 0.4f, size * 0.5f);
                    lockActor.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                    lockActor.setTouchable(Touchable.disabled);
                    slot.content.addActor(lockActor);
                }
            }
        }

        if(active) {
            showSelectedMark(slot, button);
        }
        return button;
    }

    /**
     * Adds one style button. The active button previews the current or trial mask with style 0,
     * then draws its mark and the style price. Any style with a gold price gets the lock whatever
     * gold is held, and style 0 has no icon because buildStyleRow passes none.
     */
    private Image createStyleButton(ShopSlot slot, float x, float y, float size, int align,
                                    TextureRegion icon, int rewardRequired, boolean active, int index) {

        TextureRegion region = ballRegion;
        if(active) region = selectedRegion;

        Image button = new Image(region);
        if(active) {
            int ballId = game.maskActive;
            if(game.pendingLevel >= 0) ballId = game.pendingLevel;
        	showBallPreview(slot, button, ballId, 0);
            slot.selectedButton = button;
        }
        button.setSize(size, size);
        button.setPosition(x, y, align);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // selectStyle must come first: its showBallPreview ends in updateBallPrice, which
                // removes the slot's price group, so updateStylePrice has to draw afterwards.
                selectStyle(slot, button, index, true);
                updateStylePrice(slot, button, index);
            }
        });
        slot.content.addActor(button);

        if(icon != null) {
            Actor iconActor = new Image(icon);
            iconActor.setSize(size * 0.8f, size * 0.8f);
            iconActor.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
            iconActor.setTouchable(Touchable.disabled);
            slot.content.addActor(iconActor);
        }

        if(rewardRequired > 0) {
            Actor slotPriceBackground = new Image(new TextureRegion(game.getTexture("shopWindow"), 861, 512, 163, 163));
            slotPriceBackground.setSize(size * 0.88f, size * 0.88f);
            slotPriceBackground.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
            slotPriceBackground.setTouchable(Touchable.disabled);
            slot.content.addActor(slotPriceBackground);

            TextureRegion lockRegion = new TextureRegion(game.getTexture("shopWindow"), 474, 497, 75, 92);
            Actor lockActor = new Image(lockRegion);
            lockActor.setSize(size * 0.4f, size * 0.5f);
            lockActor.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
            lockActor.setTouchable(Touchable.disabled);
            slot.content.addActor(lockActor);
        }

        if(active) {
            showSecondaryMark(slot, button);
            updateStylePrice(slot, button, index);
        }
        return button;
    }

    /**
     * Lays out count mask buttons from mask startIndex. The first is placed by its top-left corner
     * (align 10), 0.05 window widths in and 0.13 heights below the top; the rest by their left
     * edge (align 8) on its centre line, 1.1 sizes apart, each row 1.15 sizes lower. The sheet
     * holds 8 icons a row, so cell i is column i mod 8 of row i / 8: i = 10 is at x 256, y 128.
     */
    private void buildBallRow(Image background, ShopSlot slot,
                              int startIndex, int count, String textureName) {
        float size = background.getHeight() * 0.22f;
        Texture texture = game.getTexture(textureName);

        // The mask shown as active is the trial mask when pendingLevel is 0 or more, otherwise
        // maskActive.
        int index = game.maskActive;
        if(game.pendingLevel >= 0) index = game.pendingLevel;

        Image button = createBallButton(slot,
                background.getX(Align.left) + background.getWidth() * 0.05f,
                background.getY(Align.top) - background.getHeight() * 0.13f, size, 10,
                new TextureRegion(texture, 0, 0, 128, 128),
                game.getStarsForMask(startIndex), index == startIndex, startIndex);

        float lastY = button.getY(Align.center);
        float lastX = button.getX(Align.left) + size * 1.1f;

        int maskId = startIndex + 1;
        int column = 1;

        for (int i = 1; i < count; i++) {

            int ballY = i / 8;

            createBallButton(slot,
                    lastX, lastY, size, 8,
                    new TextureRegion(texture, (i - ballY * 8) * 128, ballY * 128, 128, 128),
                    game.getStarsForMask(maskId), index == startIndex + i, startIndex + i);
            column++;
            maskId++;

            // column is reset to 0, not 1, because a row's first button is counted only after it
            // is placed, so every row holds six buttons; with count 14 the rows are 6, 6 and 2.
            if (column > 5) {
                column = 0;
                lastX = button.getX(Align.left);
                lastY -= size * 1.15f;
            }
            else
                lastX += size * 1.1f;
        }

        // When no button in the row is the current mask, the first button is selected without
        // marking, so the preview and price row still show a mask.
        if(slot.selectedButton == null)
            selectBall(slot, button, startIndex, false);
    }

    /**
     * Lays out count style buttons in the same six-per-row grid as buildBallRow, so count 8 gives
     * rows of 6 and 2. Each style's gold price comes from goldPerStyle[i], and a pendingReward
     * above 0 is shown as active instead of styleActive.
     */
    private void buildStyleRow(Image background, ShopSlot slot, int count) {
        float size = background.getHeight() * 0.22f;
        int styleId = game.styleActive;
        if(game.pendingReward > 0)
        	styleId = game.pendingReward;

        float lastX = background.getX(Align.left);

        Image button = createStyleButton(slot, background.getWidth() * 0.05f + lastX, background.getY(Align.top) - background.getHeight() * 0.13f,
                size, 10, null, 0, styleId == 0, 0);

        float lastY = button.getY(Align.center);

        int styleIndex = 1, column = 1;
        float currentX = button.getX(Align.left) + size * 1.1f;

        for (int i = styleIndex; i < count; i++) {

        	// Each style texture is registered under the name style_i and flushed at once so
        	// game.getTexture can return it on the next line.
        	RunnerGame.assetManager.setTexture("balls/style_" + i + ".png", "style_" + i);
        	RunnerGame.assetManager.flush();

        	createStyleButton(slot, currentX, lastY, size, 8,
                    new TextureRegion(game.getTexture("style_" + i)), game.goldPerStyle[i], i == styleId, i);

            column++;

            if (column > 5) {

                column = 0;
                currentX = button.getX(Align.left);
                lastY -= size * 1.15f;
            }
            else
                currentX += size * 1.1f;
        }
    }

    /**
     * Builds one paid pack card with its price button and a half-transparent spinning glow;
     * slotIndex picks the pack and its x position.
     */
    void buildCard(ShopSlot slot, int slotIndex) {

        // Cards are 0.65 window heights tall and 0.7 as wide, stepping 1.2 widths: in the 1307.93
        // by 568.67 window they are 258.7 by 369.6, starting 58.9, 369.3, 679.8 and 990.3 from the
        // left, the last ending at 1249.1 inside the window.
        float cardHeight = slot.background.getHeight() * 0.65f;
        float cardWidth = cardHeight * 0.7f;
        float cardX = slot.background.getX(Align.left) + slot.background.getWidth() * 0.045f + slotIndex * (cardWidth * 1.2f);

        Image card = new Image(new TextureRegion(game.getTexture("shopWindow"), 840, 1026, 184, 280));
        card.setSize(cardWidth, cardHeight);
        card.setPosition(cardX, slot.background.getY(Align.top) - slot.background.getWidth() * 0.035f, Align.topLeft);
        slot.content.addActor(card);

        Image price = new Image(new TextureRegion(game.getTexture("shopWindow"), 0, 1301, 283, 112));
        // The price button is 0.9 card widths wide at a 2.52 to 1 ratio, centred under the card at
        // 0.15 window heights above the window's bottom.
        price.setSize(cardWidth * 0.9f, cardWidth * 0.9f / 2.52f);
        price.setPosition(card.getX(Align.center), slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.15f, Align.center);
        slot.content.addActor(price);

        TextureRegion grayRegion = new TextureRegion(game.getTexture("shopWindow"), 230, 1422, 331, 331);
        Actor background = new Image(grayRegion);

        float bgSize = card.getWidth();
        background.setSize(bgSize, bgSize);
        background.setPosition(card.getX(Align.center), card.getY(Align.center), Align.center);
        background.setColor(1f, 1f, 1f, 0.5f);
        background.setOrigin(Align.center);
        // The glow turns 30 degrees a second about its centre, set by setOrigin(Align.center), for as long as
        // the card is shown.
        background.addAction(Actions.forever(Actions.rotateBy(-30f, 1f)));
        // Added after the card and price button, the glow draws over them but under the pack art
        // that the switch below adds.
        slot.content.addActor(background);

        // The pack builders get the card as their frame and the price image as their button; an
        // index outside 0 to 3 leaves only card, button and glow.
        switch (slotIndex) {
            case 0:
            	buildSalePack(slot, card, price);
                break;
            case 1:
            	buildAdsBundlePack(slot, card, price);
                break;
            case 2:
            	buildCoinPack(slot, card, price);
                break;
            case 3:
	            buildRemoveAdsPack(slot, card, price);
	            break;
        }
    }

    /**
     * Replaces the pack tab's content with a new group holding the four cards; as with the other
     * builders, selectSlot is what adds the group to the stage.
     */
    private void rebuildCards(Image background, ShopSlot slot) {
        if(slot.content != null)
            slot.content.remove();

        slot.content = new Group();

        buildCard(slot, 0);
        buildCard(slot, 1);
        buildCard(slot, 2);
        buildCard(slot, 3);
    }

    /**
     * Creates a fresh mark for the slot, 0.4 by 0.3 button widths, and makes it the one
     * selectedMark. placeSelectedMark is entered with slot.mark already set, so it positions the
     * mark instead of calling back here; the later addActor on the same group moves the mark to
     * the end of the child list, drawing it on top.
     */
    void showSelectedMark(ShopSlot slot, Image background) {

        if(selectedMark != null)
            selectedMark.setVisible(false);

        slot.mark = new Image(new TextureRegion(game.getTexture("shopWindow"), 372, 583, 89, 60));
        slot.mark.setSize(background.getWidth() * 0.4f, background.getWidth() * 0.3f);
        placeSelectedMark(slot, background);

        slot.mark.setTouchable(Touchable.disabled);
        slot.content.addActor(slot.mark);
        selectedMark = slot.mark;
    }

    /**
     * Counterpart of showSelectedMark for the style tab, tracked through secondaryMark so it never
     * hides the mask tick.
     */
    void showSecondaryMark(ShopSlot slot, Image background) {

        if(secondaryMark != null)
            secondaryMark.setVisible(false);

        slot.mark = new Image(new TextureRegion(game.getTexture("shopWindow"), 372, 583, 89, 60));
        slot.mark.setSize(background.getWidth() * 0.4f, background.getWidth() * 0.3f);
        placeSecondaryMark(slot, background);

        slot.mark.setTouchable(Touchable.disabled);
        slot.content.addActor(slot.mark);
        secondaryMark = slot.mark;
    }

    /**
     * Redraws a mask tab's price row for maskId. The current or trial mask, owned masks (entry 0)
     * and masks needing 30000 or more stars get no button; other masks get a video button reading
     * takeStr when the requirement is met or is 1, otherwise tryStr. Take and try share one
     * listener, and both are settled in PurchaseCallback.grantReward.
     */
    void updateBallPrice(ShopSlot slot, Image background, int maskId) {

        if(slot.priceGroup != null) slot.priceGroup.remove();

        int currentMask = game.maskActive;
        if(game.pendingLevel >= 0) currentMask = game.pendingLevel;
        if(currentMask != maskId) {

            int starsRequired = game.starsPerMask[maskId];
            if (starsRequired != 0) {
                if (starsRequired < 30000) {

                    // priceSize follows the preview: 0.35 of 294.9 gives 103.2 on the normal tab,
                    // while the gold tab's 242.8 preview gives 85.0, raised to 106.2 for masks
                    // still needing stars and 102.0 for those at 1 or below.
                    float priceSize = slot.previewSize * 0.35f;
                    if (maskId > 13) {
                        if (starsRequired > 1) priceSize *= 1.25f;
                        else priceSize *= 1.2f;
                    }

                    // The rating icon and its bonus label are made once per slot and then only
                    // shown, hidden or retexted; the label ends 8 units left of the icon, above
                    // the button.
                    if (slot.priceIcon == null) {
                        Texture ratingIcon = RunnerGame.assetManager.getTexture("ratingicon");
                        slot.priceIcon = new Image(ratingIcon);

                        slot.priceIcon.setSize(priceSize * 0.4f, priceSize * 0.4f);
                        slot.priceIcon.setPosition(slot.previewCenter.x + priceSize * 0.5f, slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.28f, Align.center);
                        slot.content.addActor(slot.priceIcon);

                        slot.priceLabel = new FadingLabel(RunnerGame.arialBlackFont, "");
                        slot.priceLabel.setScale(0.6f);
                        slot.priceLabel.setPosition(slot.priceIcon.getX(Align.left) - 8, slot.priceIcon.getY(Align.center), Align.right);
                        slot.content.addActor(slot.priceLabel);
                    }

                    float itemY = slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.18f;
                    String text;
                    boolean isRating = false;

                    if (starsRequired <= game.totalStars || starsRequired == 1) {
                        slot.priceIcon.setVisible(true);
                        slot.priceLabel.setVisible(true);

                        // Takeable masks show the rating they add: 2000 for gold-tab masks,
                        // otherwise 100 per mask id, so mask 7 shows +700. The button drops from
                        // 0.18 to 0.14 window heights above the window's bottom.
                        if (maskId > 13) slot.priceLabel.setText("+2000");
                        else slot.priceLabel.setText("+" + maskId * 100);

                        text = game.getFirstString("takeStr");
                        itemY = slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.14f;
                        isRating = true;
                    } else {
                        slot.priceIcon.setVisible(false);
                        slot.priceLabel.setVisible(false);
                        text = game.getFirstString("tryStr");
                    }

                    slot.priceGroup = new Group();
                    TextureRegion backgroundRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1301, 283, 112);
                    Actor backgroundActor = new Image(backgroundRegion);
                    backgroundActor.setSize(priceSize * 2.9f, priceSize);
                    backgroundActor.setPosition(slot.previewCenter.x, itemY, Align.center);
                    slot.priceGroup.addActor(backgroundActor);

                    float iconHeight = backgroundActor.getHeight() * 0.45f;
                    TextureRegion iconRegion = new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84);
                    Actor icon = new Image(iconRegion);
                    icon.setSize(iconHeight * 1.2f, iconHeight);

                    // For language 0 the try button's icon starts at 0.08 of the button width
                    // instead of 0.17, and its text below uses scale 0.53 with a 6-unit gap.
                    if (game.getLanguage() == 0 && isRating == false)
                        icon.setPosition(backgroundActor.getX(Align.left) + backgroundActor.getWidth() * 0.08f,
                                backgroundActor.getY(Align.center) + backgroundActor.getHeight() * 0.05f, Align.left);
                    else
                        icon.setPosition(backgroundActor.getX(Align.left) + backgroundActor.getWidth() * 0.17f,
                                backgroundActor.getY(Align.center) + backgroundActor.getHeight() * 0.05f, Align.left);
                    icon.setTouchable(Touchable.disabled);
                    slot.priceGroup.addActor(icon);

                    FadingLabel label = new FadingLabel(RunnerGame.arialBlackFont, text);
                    float textGap = 10;

                    if (game.getLanguage() == 0) {
                        if (isRating == false) {
                            label.setScale(0.53f);
                            textGap = 6;
                        } else {
                            label.setScale(0.55f);
                        }
                    } else {
                        label.setScale(0.55f);
                    }

                    label.setPosition(icon.getX(Align.right) + textGap, icon.getY(Align.center), Align.left);
                    label.setTouchable(Touchable.disabled);
                    slot.priceGroup.addActor(label);
                    slot.content.addActor(slot.priceGroup);

                    backgroundActor.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            game.onLevelStart();
                            // With a video ready the click only records slot, button and mask in
                            // pendingPurchase, which PurchaseCallback.grantReward reads, and calls
                            // clearRewardListener; otherwise a toast is shown.
                            if (videoReady == true) {
                                pendingPurchase.slot = slot;
                                pendingPurchase.button = background;
                                pendingPurchase.index = maskId;
                                game.clearRewardListener();
                            } else
                                game.showToast(game.getFirstString("noVideoStr"));
                        }
                    });
                }
                else {
                    // Masks at or above 30000 stars hide the bonus and get no button.
                    if (slot.priceIcon != null)
                        slot.priceIcon.setVisible(false);
                    if (slot.priceLabel != null)
                        slot.priceLabel.setVisible(false);
                }
                return;
            }
        }

        // The current mask and owned masks hide the bonus, and priceIcon is set to null so the
        // next price row creates new icon and label actors.
        if(slot.priceIcon != null) {
            slot.priceIcon.setVisible(false);
            slot.priceLabel.setVisible(false);
            slot.priceIcon = null;
        }

        slot.priceGroup = null;
    }

    /**
     * Redraws the style tab's price row for styleId. Free styles and the active or pending style
     * get none; here a pendingReward of 0 or more counts as current, while buildStyleRow and
     * selectStyle treat only values above 0 as pending. Affordable styles get a take button with
     * the style bonus above it; others get a try button with the video icon and the cost above it.
     */
    void updateStylePrice(ShopSlot slot, Image background, int styleId) {

        if(slot.priceGroup != null) slot.priceGroup.remove();

        int currentStyle = game.styleActive;
        if(game.pendingReward >= 0) currentStyle = game.pendingReward;
        if(currentStyle != styleId && game.goldPerStyle[styleId] != 0) {

            float priceSize = slot.previewSize * 0.35f;

            if (slot.priceIcon == null) {

                Image ratingIcon = new Image(RunnerGame.assetManager.getTexture("ratingicon"));
                slot.priceIcon = ratingIcon;

                ratingIcon.setSize(priceSize * 0.4f, priceSize * 0.4f);
                ratingIcon.setPosition(slot.previewCenter.x + priceSize * 0.5f, slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.28f, Align.center);
                slot.content.addActor(ratingIcon);

                slot.priceLabel = new FadingLabel(RunnerGame.arialBlackFont, "");
                slot.priceLabel.setScale(0.6f);
                slot.priceLabel.setPosition(ratingIcon.getX(Align.left) - 8, ratingIcon.getY(Align.center), Align.right);
                slot.content.addActor(slot.priceLabel);
            }

            float itemY = slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.14f;
            String text;
            boolean isRating = false;

            // Affordability compares against game.gold: a 300-gold style with 250 gold held gets
            // the try button, with 300 or more the take button.
            if (game.goldPerStyle[styleId] <= game.gold) {
                slot.priceIcon.setVisible(true);
                slot.priceLabel.setVisible(true);

                slot.priceLabel.setText("+" + game.styleBonus);

                text = game.getFirstString("takeStr");
                itemY = slot.background.getY(Align.bottom) + slot.background.getHeight() * 0.14f;
                isRating = true;
            } else {
                slot.priceIcon.setVisible(false);
                slot.priceLabel.setVisible(false);
                text = game.getFirstString("tryStr");
            }

            slot.priceGroup = new Group();
            TextureRegion backgroundRegion = new TextureRegion(game.getTexture("shopWindow"), 0, 1301, 283, 112);
            Actor backgroundActor = new Image(backgroundRegion);
            backgroundActor.setSize(priceSize * 2.6f, priceSize);
            backgroundActor.setPosition(slot.previewCenter.x, itemY, Align.center);
            slot.priceGroup.addActor(backgroundActor);

            float iconHeight = backgroundActor.getHeight() * 0.45f;
            // goldY keeps the cost inside a take button, 0.08 heights below centre; the try branch
            // moves it 0.3 heights above the button's top.
            float goldY = backgroundActor.getY(Align.center) - backgroundActor.getHeight() * 0.08f;

            Actor iconGold = null;
            if (isRating == false) {
                iconGold = new Image(new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84));
                iconGold.setSize(iconHeight * 1.2f, iconHeight);
                iconGold.setPosition(backgroundActor.getX(Align.left) + backgroundActor.getWidth() * 0.06f,
                        backgroundActor.getY(Align.center) + backgroundActor.getHeight() * 0.05f, Align.left);
                iconGold.setTouchable(Touchable.disabled);

                slot.priceGroup.addActor(iconGold);
                goldY = backgroundActor.getY(Align.top) + backgroundActor.getHeight() * 0.3f;
            }

            Image goldIcon = new Image(RunnerGame.assetManager.getTexture("goldicon"));
            goldIcon.setSize(iconHeight * 0.7f, iconHeight * 0.7f);

            goldIcon.setPosition(backgroundActor.getX(Align.right) - backgroundActor.getWidth() * 0.25f, goldY, Align.right);
            goldIcon.setTouchable(Touchable.disabled);

            if (isRating == true) {
                iconGold = goldIcon;
            }
            slot.priceGroup.addActor(goldIcon);

            FadingLabel label = new FadingLabel(RunnerGame.arialBlackFont, "" + game.goldPerStyle[styleId]);
            label.setPosition(goldIcon.getX(Align.left) - 6, goldIcon.getY(Align.center), Align.right);
            label.setTouchable(Touchable.disabled);
            label.setScale(0.6f);
            slot.priceGroup.addActor(label);

            label = new FadingLabel(RunnerGame.arialBlackFont, text);
            float textGap = 10.0f;

            if(game.getLanguage() == 0) {
                if(isRating == false) {
                    label.setScale(0.52f);
                    textGap = 6.0f;
                }
                else {
                    label.setScale(0.53f);
                }
            }
            else {
                label.setScale(0.53f);
            }

            // The take text sits 0.27 heights above the button centre, while the try text follows
            // the video icon at textGap.
            if(isRating == true)
                label.setPosition(backgroundActor.getX(Align.center), backgroundActor.getY(Align.center) + backgroundActor.getHeight() * 0.27f, Align.center);
            else
                label.setPosition(iconGold.getX(Align.right) + textGap, iconGold.getY(Align.center), Align.left);

            label.setTouchable(Touchable.disabled);
            slot.priceGroup.addActor(label);
            slot.content.addActor(slot.priceGroup);

            backgroundActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The gold check is repeated at click time because rewards and purchases can
                    // change gold after the row was drawn.
                    if(game.goldPerStyle[styleId] <= game.gold) {
                        game.gold -= game.goldPerStyle[styleId];
                        game.saveGold();

                        game.unlockStyle(styleId);
                        // refreshSkinSlot rebuilds the style tab before selectStyle runs with
                        // markIt true, which makes the style active and saves only if
                        // goldPerStyle[styleId] has become 0.
                        refreshSkinSlot(styleSlot);
                        selectStyle(slot, background, styleId, true);

                        ratingLabel.setText("" + game.totalPoints);
                        goldLabel.setText("" + game.gold);

                        int index = game.maskActive;
                        if(game.pendingLevel >= 0) index = game.pendingLevel;

                        showBallPreview(slot, slot.selectedButton, index, 0);
                        game.logEvent("runnerball2", "take_style", "take_style");
                    	game.logEvent("runnerball2", "take_style_" + styleId, "take_style_" + styleId);
                    }
                    else {
                        game.onLevelStart();

                        if (videoReady == true) {
                            game.setRewardListener(new PlatformBridge.RewardCallback() {
                                @Override
                                public void grantReward(String rewardName, int rewardAmount) {

                                    // A rewarded try stores the style as pendingReward rather than
                                    // styleActive, removes the price row and previews the current
                                    // mask wearing it; selectStyle reloads the pending style's
                                    // texture under the name styleActive.
                                    game.pendingReward = styleId;

                                    if(slot.priceGroup != null)
                                        slot.priceGroup.remove();

                                    selectStyle(slot, background, styleId, true);

                                    int index = game.maskActive;
                                    if(game.pendingLevel >= 0) index = game.pendingLevel;

                                    placeSecondaryMark(slot, background);
                                    showBallPreview(slot, slot.selectedButton, index, styleId);

                                    game.logEvent("runnerball2", "try_style", "try_style");
                                    game.logEvent("runnerball2", "try_style_" + styleId, "try_style_" + styleId);
                                }
                            });
                        }
                        else
                            game.showToast(game.getFirstString("noVideoStr"));
                    }
                }
            });
            return;
        }

        if(slot.priceIcon != null) {
            slot.priceIcon.setVisible(false);
            slot.priceLabel.setVisible(false);
            slot.priceIcon = null;
        }

        slot.priceGroup = null;
    }

    /**
     * Raises and whitens the chosen tab and lowers and greys the previous one by a fifth of the
     * card height over 0.2 seconds, about 27.5 units for 137.3-high cards, then swaps the content
     * groups on the stage. The tab group's first child is the card image, so its height sets the
     * step.
     */
    void selectSlot(ShopSlot slot) {
        float height = slot.group.getChild(0).getHeight() / 5.0f;

        if(selectedSlot != null) {
            for(Actor actor : selectedSlot.group.getChildren()) {
                actor.addAction(Actions.moveBy(0.0f, -height, 0.2f));
                actor.setColor(Color.LIGHT_GRAY);
            }

            if(selectedSlot.content != null)
                selectedSlot.content.remove();
        }

        selectedSlot = slot;

        for(Actor actor : selectedSlot.group.getChildren()) {
            actor.addAction(Actions.moveBy(0.0f, height, 0.2f));
            actor.setColor(Color.WHITE);
        }

        if(selectedSlot.content != null)
            stage.addActor(selectedSlot.content);
    }

    /**
     * Moves an existing mark onto the given button, makes it the single visible selectedMark and
     * re-adds it so it is the top child of the slot's current content group, following the slot
     * after a rebuild. Without a mark it falls back to showSelectedMark, which creates one and
     * returns here.
     */
    void placeSelectedMark(ShopSlot slot, Image background) {

        if(slot.mark != null) {

            // The mark's bottom-left corner sits 0.2 button widths right and up from the button
            // centre.
            slot.mark.setPosition(background.getX(Align.center) + background.getWidth() * 0.2f, background.getY(Align.center) + background.getWidth() * 0.2f, Align.bottomLeft);

            if(selectedMark != slot.mark) {
                if(selectedMark != null)
                    selectedMark.setVisible(false);
                selectedMark = slot.mark;
            }
            selectedMark.setVisible(true);
            slot.mark.remove();
            slot.content.addActor(slot.mark);
        }
        else
            showSelectedMark(slot, background);
    }

    /**
     * Style tab counterpart of placeSelectedMark, keeping secondaryMark as its single visible
     * tick.
     */
    void placeSecondaryMark(ShopSlot slot, Image background) {

        if(slot.mark != null) {

            slot.mark.setPosition(background.getX(Align.center) + background.getWidth() * 0.2f, background.getY(Align.center) + background.getWidth() * 0.2f, Align.bottomLeft);

            if(secondaryMark != slot.mark) {
                if(secondaryMark != null)
                    secondaryMark.setVisible(false);
                secondaryMark = slot.mark;
            }
            secondaryMark.setVisible(true);
            slot.mark.remove();
            slot.content.addActor(slot.mark);
        }
        else
            showSecondaryMark(slot, background);
    }

    /**
     * Replaces the slot's preview bubble with mask index wearing style, then redraws the mask
     * price row. The sound plays only when an earlier preview is replaced, so each tab's first
     * preview is silent; the mask texture comes from balls/ball_<index>.png under the name
     * ball_<index>.
     */
    void showBallPreview(ShopSlot slot, Image background, int index, int style) {

        if(slot.preview != null) {
            RunnerGame.playSoundByNameVolume("openmenu", 0.5f);
            slot.preview.remove();
            slot.preview.clearChildren();
        }

        String ballString = "balls/ball_" + index + ".png";
        String ballName = "ball_" + index;
        Texture texture = RunnerGame.assetManager.getOrLoadTexture(ballString, ballName);

        slot.preview = new Bubble(game, slot.previewCenter, slot.previewSize, texture, index, style, null);
        slot.content.addActor(slot.preview);
        // updateBallPrice runs last here, so any style price has to be drawn after this method
        // returns.
        updateBallPrice(slot, background, index);
    }

    /**
     * Swaps the highlight from the old button to the new one, records the selection and previews
     * the mask with style 0. buildBallRow passes markIt false for its fallback, so that selection
     * does not change the active mask.
     */
    void selectBall(ShopSlot slot, Image buttonActor, int ballId, boolean markIt) {

        if(slot.selectedButton != null)
            slot.selectedButton.setDrawable(new TextureRegionDrawable(ballRegion));

        slot.selectedButton = buttonActor;
        slot.selectedIndex = ballId;
        buttonActor.setDrawable(new TextureRegionDrawable(selectedRegion));

        showBallPreview(slot, buttonActor, ballId, 0);

        // A starsPerMask entry of 0 marks an owned mask, which ends a trial and is saved; others must
        // be taken or tried through the price row.
        if(game.starsPerMask[ballId] == 0 && markIt == true) {
            game.maskActive = ballId;
            game.pendingLevel = -1;
            placeSelectedMark(slot, buttonActor);
            game.saveSettingsFull();
        }
    }

    /**
     * Swaps the highlight like selectBall but leaves selectedIndex alone, and previews the current
     * or trial mask wearing the chosen style.
     */
    void selectStyle(ShopSlot slot, Image buttonActor, int styleId, boolean markIt) {

        if(slot.selectedButton != null)
            slot.selectedButton.setDrawable(new TextureRegionDrawable(ballRegion));

        slot.selectedButton = buttonActor;
        buttonActor.setDrawable(new TextureRegionDrawable(selectedRegion));

        int index = game.maskActive;
        if(game.pendingLevel >= 0) index = game.pendingLevel;

        if(game.goldPerStyle[styleId] == 0 && markIt == true) {
            game.styleActive = styleId;
            game.pendingReward = -1;

            placeSecondaryMark(slot, buttonActor);

            // queueMode is switched on only around the reload and flush, so the style
            // texture is ready before the preview uses it.
            RunnerGame.assetManager.queueMode = true;
            // Style 0 has no texture file and is skipped, but flush still runs.
            if(styleId > 0)
            	RunnerGame.assetManager.reloadTexture("balls/style_" + game.styleActive + ".png", "styleActive");
           	RunnerGame.assetManager.flush();
            RunnerGame.assetManager.queueMode = false;

            game.saveSettingsFull();
        }
        else {
            // For a style that is not free, the texture under styleActive is reloaded from the
            // pending reward style when pendingReward is above 0 and styleId is above 0.
            if(game.pendingReward > 0) {
                RunnerGame.assetManager.queueMode = true;
                if(styleId > 0)
                	RunnerGame.assetManager.reloadTexture("balls/style_" + game.pendingReward + ".png", "styleActive");
               	RunnerGame.assetManager.flush();
                RunnerGame.assetManager.queueMode = false;
            }
        }

        showBallPreview(slot, buttonActor, index, styleId);
    }

    /**
     * Builds the crossed-out price for the sale pack: the ads bundle price plus twice the coin
     * pack price, followed by the ads bundle's currency suffix. Prices of 3.0 and 1.0 give "5.0"
     * plus the suffix; a total of 0 or less falls back to "5$".
     */
    String priceText() {

        float valueTotal = game.getPriceValue(RunnerGame.adsDisableId) + game.getPriceValue(RunnerGame.goldPackPrefix) * 2;
        if(valueTotal <= 0) return "5$";

        String string =
                valueTotal + game.getCurrencySuffix(RunnerGame.adsDisableId);

        return string;
    }

    /**
     * Adds the store texts to a pack's price button and a listener that registers a purchase
     * handler for productId. Nothing is added without billing, in test mode, without the pack tab,
     * without a price, or for an ad pack while adsEnabled is false. The sale pack passes
     * unlockedAll as adsPackage, so once everything is unlocked it too needs adsEnabled.
     */
    void addPurchaseButton(ShopSlot slot, Image background, String productId, boolean adsPackage) {

        // Ad packs also need adsEnabled; the plain coin pack does not.
        if(game.billingService != null && (game.adsEnabled == true || adsPackage == false)
                && RunnerGame.testMode == false && packSlot != null) {

            String price = game.getPrice(productId);
            if(price != null) {

                FadingLabel labelPrice;
                // The sale pack shows priceText() with a 3-unit line drawn across it at the same
                // centre, above the real price; other packs show justStr in that place.
                if(productId.equals(RunnerGame.goldPackId)) {
                    labelPrice = new FadingLabel(RunnerGame.railwayFont, priceText());
                    labelPrice.setScale(0.45f);
                    labelPrice.setColor(Color.BLACK);
                    labelPrice.setPosition(background.getX(Align.center), background.getY(Align.center) + background.getHeight() * 0.27f, Align.center);
                    labelPrice.setTouchable(Touchable.disabled);
                    slot.content.addActor(labelPrice);

                    Actor line = new Image(new TextureRegion(game.getTexture("shopWindow"), 185, 1780, 128, 5));
                    line.setSize(background.getWidth() * 0.6f, 3);
                    line.setPosition(background.getX(Align.center), background.getY(Align.center) + background.getHeight() * 0.27f, Align.center);
                    slot.content.addActor(line);
                }
                else {
                    labelPrice = new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("justStr"));
                    labelPrice.setScale(0.45f);
                    labelPrice.setPosition(background.getX(Align.center), background.getY(Align.center) + background.getHeight() * 0.27f, Align.center);
                    labelPrice.setTouchable(Touchable.disabled);
                    slot.content.addActor(labelPrice);
                }

                FadingLabel labelPay = new FadingLabel(RunnerGame.arialBlackFont, price);
                labelPay.setScale(0.45f);
                labelPay.setPosition(background.getX(Align.center), background.getY(Align.center) - background.getHeight() * 0.08f, Align.center);
                labelPay.setTouchable(Touchable.disabled);
                slot.content.addActor(labelPay);

                background.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The transaction goes to handlePurchase, and only the gold counter is
                        // redrawn afterwards.
                        game.addPurchaseHandler(productId, new RunnerGame.PurchaseListener() {
                            @Override
                            public void onPurchase(Transaction item) {
                                game.handlePurchase(item);

                                goldLabel.setText("" + game.gold);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Builds the 1307.93 by 568.67 window, 28.43 units below the screen centre, its tabs and their
     * contents, then picks the opening tab. The window image is added after the tab cards, so it
     * covers their lower part; selectSlot later adds the content groups above it.
     */
    void buildSlots() {
        Image background = new Image(new TextureRegion(game.getTexture("shopWindow"), 0, 0, 1024, 496));
        background.setSize(1307.9333f, 568.6667f);
        background.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight - 28.433334f, Align.center);

        // The pack tab exists only with billing, outside test mode and with a gold pack price;
        // without it position 0 stays empty and the other tabs keep their places.
        if(game.billingService != null && RunnerGame.testMode == false && game.getPrice(RunnerGame.goldPackId) != null)
            packSlot = createSlot(background, 0, null,
                            0f, game.getFirstString("packStr"));

        TextureRegion staticIcon = new TextureRegion(game.getTexture("shopWindow"), 2, 1636, 161, 154);
        skinsSlot = createSlot(background, 1, staticIcon,
                0.15f, game.getFirstString("skinsStr"));

        TextureRegion goldIcon = new TextureRegion(RunnerGame.assetManager.getTexture("goldpurchase"), 0, 6, 128, 135);
        goldSkinsSlot = createSlot(background, 2, goldIcon,
                0.35f, game.getFirstString("skinsStr"));

        styleSlot = createSlot(background, 3, null,
                0.0f, game.getFirstString("styleStr"));

        stage.addActor(background);

        // The pack contents are built after packSlot is assigned, since addPurchaseButton adds
        // nothing while packSlot is null.
        if(game.billingService != null && RunnerGame.testMode == false && packSlot != null)
            rebuildCards(background, packSlot);

        buildBallSlot(background, skinsSlot);
        buildStarSlot(background, goldSkinsSlot);
        buildSkinSlot(background, styleSlot);

        // The mask tab opens first only while both first-show flags are set, with enough stars for
        // mask 1, mask 0 active and pendingLevel at 0 or below; otherwise the pack tab opens, or
        // the mask tab when there is no pack tab.
        if(game.firstShowAvailableSkins == true && game.totalStars >= game.getStarsForMask(1) &&
                game.firstShowMasks == true && game.maskActive == 0 && game.pendingLevel <= 0) {
            selectSlot(skinsSlot);
        }
        else {
            if(packSlot != null)
                selectSlot(packSlot);
            else
                selectSlot(skinsSlot);
        }
    }

    /**
     * Adds the top of the levelsback texture, 1024 / screenScale pixel rows tall, stretched over
     * the whole stage; with screenScale 2 that is the top 512 rows. A null texture makes it ask
     * the app to exit and return false.
     */
    public final boolean prepareBackground() {
        int regionHeight = (int) (1024.0f / RunnerGame.screenScale);

        Texture backFrame = loadTexture("levelsback");
        if (backFrame == null) {
            Gdx.app.exit();
            return false;
        }

        Actor actor = new Image(new TextureRegion(backFrame, 0, 0, backFrame.getWidth(), regionHeight));
        actor.setSize(RunnerGame.screenWidth, 853);
        stage.addActor(actor);
        return true;
    }
}
