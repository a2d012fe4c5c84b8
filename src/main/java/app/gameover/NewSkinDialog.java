/*
 * Builds a modal overlay offering a skin for the given id: a translucent backdrop, a window with a
 * logo and title, a preview ball, a close button, and two buttons that each show a coin amount of
 * id * 100. buildSkinLayout fixes the window size in fields and places the window.
 * buildSkinButtons then reads those fields through the getters and anchor helpers, so it must run
 * after the window exists. Close removes the group, disposes the preview texture and plays a
 * sound. The other two buttons remove the group and then call the listener's claim or use.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.actor.Bubble;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class NewSkinDialog extends Group {
    /**
     * The window and its size are kept as fields so buildSkinButtons can lay out against them once
     * buildSkinLayout has set them.
     */
    RunnerGame runner;
    Image window;
    float windowWidth, windowHeight;

    /**
     * Callbacks: claim runs from the ad button and use from the coin button, each after the dialog
     * has removed itself.
     */
    public static class SkinListener {
        public void use() {
            throw null;
        }

        public void claim() {
            throw null;
        }
    }

    SkinListener listener;

    public NewSkinDialog(RunnerGame runner, int id, SkinListener listener) {
        this.runner = runner;
        this.listener = listener;
        buildSkinLayout(id);
    }

    private void buildSkinLayout(int id) {
        Image fader = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fader.setSize(RunnerGame.screenWidth, 853);
        fader.setColor(1, 1, 1, 0.4f);
        addActor(fader);

        windowHeight = 656.1539f;
        // The width is 7% more than the height: 656.15 * 1.07 gives about 702.08.
        windowWidth = windowHeight * 1.07f;
        window = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 0, 0, 508, 474));
        window.setSize(windowWidth, windowHeight);
        // The window is centred and raised by 5% of its height, about 32.8 units.
        window.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + windowHeight * 0.05f, Align.center);
        addActor(window);

        Image closeButton = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 586, 371, 91, 97));
        // One seventh of the window width, so about 100.3 units square.
        float closeSize = windowWidth / 7f;
        closeButton.setSize(closeSize, closeSize);
        closeButton.setOrigin(Align.center);
        // Scaling both by 0.985 pulls the button slightly inward from the window's top-right corner.
        closeButton.setPosition(window.getX(Align.right) * 0.985f, window.getY(Align.top) * 0.985f, Align.right);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog leaves the stage and frees its skin preview before the sound plays. No
                // listener callback runs here.
                remove();
                RunnerGame.assetManager.disposeDeferredTexture("ballTake");
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });
        addActor(closeButton);

        // The logo is a square of window height / 1.7, about 386 units. It is centred 4% of the
        // height, about 26.2 units, above the window centre.
        float logoSize = window.getHeight() / 1.7f;
        Image logow = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 511, 0, 234, 236));
        logow.setSize(logoSize, logoSize);
        logow.setPosition(window.getX(Align.center), window.getY(Align.center) + windowHeight * 0.04f, Align.center);
        addActor(logow);

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("newSkinAvailableStr"));
        titleLabel.setScale(0.65f);
        titleLabel.setPosition(window.getX(Align.center), window.getY(Align.top) - windowHeight * 0.065f, Align.center);
        addActor(titleLabel);

        // The preview ball is added after the logo and title, so it draws over them, centred on
        // the logo.
        addBallIcon(id, logow);

        buildSkinButtons(id);
    }

    private void buildSkinButtons(int id) {
        // The button height is window height / 8.5, about 77.2, and the width is 3.36 times that,
        // about 259.4.
        float claimHeight = getWindowHeight() / 8.5f;
        Image adButton = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 511, 239, 205, 61));
        float claimWidth = 3.36f * claimHeight;
        adButton.setSize(claimWidth, claimHeight);
        // anchorX(1) and anchorY(4) read the window's centre x and bottom y, since Align.center is
        // 1 and Align.bottom is 4. The ad button's right edge ends 3% of the window width (about
        // 21.1) left of centre. Its centre sits 10% of the height (about 65.6) above the bottom.
        adButton.setPosition(anchorX(1) - getWindowWidth() * 0.03f, anchorY(4) + getWindowHeight() * 0.1f, Align.right);
        adButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.claim();
            }
        });

        Image coinButton = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 511, 305, 205, 61));
        coinButton.setSize(claimWidth, claimHeight);
        // The coin button's left edge starts 6% of the width (about 42.1) right of centre, on the
        // ad button's centre line. The two buttons sit side by side with a gap of about 63 units.
        coinButton.setPosition(anchorX(1) + getWindowWidth() * 0.06f, adButton.getY(Align.center), Align.left);
        coinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.use();
            }
        });

        // Both buttons are added before their icons and labels, so those draw on top.
        addActor(adButton);
        addActor(coinButton);

        float iconSize = claimHeight * 0.5f;
        Image adIcon = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 514, 371, 64, 54));
        // Each icon is half the button height tall (about 38.6) and 1.2 times that wide (about
        // 46.3).
        float adIconWidth = 1.2f * iconSize;
        adIcon.setSize(adIconWidth, iconSize);
        adIcon.setPosition(adButton.getX(Align.left) + adButton.getWidth() * 0.05f, adButton.getY(Align.center) + adButton.getHeight() * 0.04f, Align.left);
        adIcon.setTouchable(Touchable.disabled);
        addActor(adIcon);


        Image coinIcon = new Image(new TextureRegion(runner.getTexture("newSkinWindow"), 514, 371, 64, 54));
        coinIcon.setSize(adIconWidth, iconSize);
        coinIcon.setPosition(coinButton.getX(Align.left) + coinButton.getWidth() * 0.05f, coinButton.getY(Align.center) + coinButton.getHeight() * 0.04f, Align.left);
        coinIcon.setTouchable(Touchable.disabled);
        addActor(coinIcon);

        FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("claimStr"));
        claimLabel.setScale(0.5f);
        claimLabel.setPosition(adButton.getX(Align.center) + 10, adButton.getY(Align.center) + adButton.getHeight() * 0.05f, Align.center);
        claimLabel.setTouchable(Touchable.disabled);
        FadingLabel useSkinLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("useSkinStr"));
        useSkinLabel.setScale(0.5f);
        // Unlike the claim label, this one is left-aligned 5 units past the coin icon's right edge
        // instead of being centred on its button.
        useSkinLabel.setPosition(coinIcon.getX(Align.right) + 5, coinButton.getY(Align.center) + coinButton.getHeight() * 0.05f, Align.left);
        useSkinLabel.setTouchable(Touchable.disabled);
        addActor(claimLabel);
        addActor(useSkinLabel);

        float ratingsize = adButton.getHeight();
        Image coinIc = new Image(RunnerGame.assetManager.getTexture("ratingicon"));
        coinIc.setSize(adButton.getHeight() * 0.5f, adButton.getHeight() * 0.5f);
        // A half-button-high square icon is centred half a button height right of the button
        // centre and a third of a button height above its top. This places it just above the
        // button's right half.
        coinIc.setPosition(adButton.getX(Align.center) + ratingsize * 0.5f, adButton.getY(Align.top) + ratingsize * 0.33f, Align.center);
        addActor(coinIc);

        // Multiplication binds before concatenation, so id 3 gives "+300".
        FadingLabel coinAmount = new FadingLabel(RunnerGame.arialBlackFont, "+" + id * 100);
        coinAmount.setScale(0.55f);
        // The amount text ends 8 units left of its icon, centred on the icon vertically.
        coinAmount.setPosition(coinIc.getX(Align.left) - 8, coinIc.getY(Align.center), Align.right);
        addActor(coinAmount);

        Image coinIcAd = new Image(RunnerGame.assetManager.getTexture("ratingicon"));
        coinIcAd.setSize(coinButton.getHeight() * 0.5f, coinButton.getHeight() * 0.5f);
        // The offsets reuse ratingsize, the ad button's height; the coin button has the same
        // height, so both icons line up.
        coinIcAd.setPosition(coinButton.getX(Align.center) + ratingsize * 0.5f, coinButton.getY(Align.top) + ratingsize * 0.33f, Align.center);
        addActor(coinIcAd);

        FadingLabel coinAmountAd = new FadingLabel(RunnerGame.arialBlackFont, "+" + id * 100);
        coinAmountAd.setScale(0.55f);
        coinAmountAd.setPosition(coinIcAd.getX(Align.left) - 8, coinIcAd.getY(Align.center), Align.right);
        addActor(coinAmountAd);
    }


    void addBallIcon(int id, Image basicLogow) {
        // Loads the ball image for this id under the key "ballTake". The Bubble below asks the
        // runner for a texture by that key, and the close handler disposes that key.
        RunnerGame.assetManager.getOrLoadTexture("balls/ball_" + id + ".png", "ballTake");
        // The radius is 70% of the logo height, about 270 units at the default sizes, and the ball
        // is centred on the logo.
        float bubbleRadius = basicLogow.getHeight() * 0.7f;
        Bubble ball = new Bubble(runner, new Vector2(basicLogow.getX(Align.center), basicLogow.getY(Align.center)), bubbleRadius, runner.getTexture("ballTake"), id, 0, null);
        ball.markPending();
        addActor(ball);
    }

    public float getWindowHeight() {
        return windowHeight;
    }

    public float getWindowWidth() {
        return windowWidth;
    }

    /**
     * anchor is an Align value; the layout passes Align.center for the window's middle x and
     * Align.bottom for its bottom y.
     */
    public float anchorX(int anchor) {
        return window.getX(anchor);
    }

    public float anchorY(int anchor) {
        return window.getY(anchor);
    }


}
