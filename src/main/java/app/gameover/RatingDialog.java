/*
 * Builds a five-star rating overlay: a backdrop, a window with a title, a close button, a row of
 * stars, and an OK button that stays hidden until a star is picked. Tapping a star stores its
 * 1-based value in rating and recolours the row. OK removes the group, plays a sound, calls the
 * caller's listener and logs the rating. For ratings above 3, it also opens a store page chosen by
 * platform type and the test flag. Close does the first three of those steps and nothing more.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class RatingDialog extends Group {

    Image[] starButtons = new Image[5];
    /**
     * Stays -1 until a star is tapped, then holds 1 to 5. OK can only be tapped after that,
     * because it starts hidden.
     */
    int rating = -1;

    public RatingDialog(RunnerGame runner, ClickListener listener) {
        buildRatingLayout(runner, listener);
    }

    void buildRatingLayout(RunnerGame runner, ClickListener listener) {
        Image fader = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fader.setSize(RunnerGame.screenWidth, 853);
        // This backdrop is darker, at 60% alpha.
        fader.setColor(1, 1, 1, 0.6f);
        addActor(fader);

        float windowSize = RunnerGame.halfScreenHeight * 1.2f;

        TextureRegion block = new TextureRegion(runner.getTexture("settingswindow"), 2, 2, 437, 308);
        Image window = new Image(block);
        // With halfScreenHeight at 400, for example, the window is 480 by 336 and xSize is 100.
        window.setSize(windowSize, windowSize * 0.7f);
        window.setOrigin(Align.center);
        window.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, Align.center);
        TextureRegion xBlock = new TextureRegion(runner.getTexture("settingswindow"), 276, 339, 91, 97);
        float xSize = windowSize / 4.8f;
        Image closeButton = new Image(xBlock);
        closeButton.setSize(xSize * 0.9f, xSize * 0.9f);
        closeButton.setOrigin(Align.center);
        closeButton.setPosition(window.getX(Align.right) * 0.995f, window.getY(Align.top) * 0.98f, Align.right);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
                // The caller's ClickListener serves as a plain callback here, called with a null
                // event and zero coordinates.
                listener.clicked(null, 0, 0);
            }
        });
        addActor(window);
        addActor(closeButton);

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("rateStr"));
        titleLabel.setColor(new Color(-18));
        titleLabel.setScale(0.75f);
        titleLabel.setPosition(window.getX() + window.getWidth() / 2f, window.getY(Align.top) - xSize / 2.8f, Align.center);
        addActor(titleLabel);

        // The OK button and its label are created before the star loop because each star's
        // listener shows them.
        Image okButton = new Image(runner.getTexture("panelButton"));

        FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, "OK");
        float starSize = xSize * 0.85f;
        float starWidth = starSize * 1.1f;
        // Stars are spaced starWidth apart and start two spacings left of centre, so the third
        // star sits on the window centre. With xSize 100, starSize is 85, the spacing is 93.5 and
        // each star is drawn 76.5 square.
        float xStart = window.getX(Align.center) - starWidth * 2;
        for (int i = 0; i < 5; ++i) {
            starButtons[i] = new Image(runner.getTexture("starIcon"));
            starButtons[i].setSize(starSize * 0.9f, starSize * 0.9f);
            starButtons[i].setOrigin(Align.center);
            starButtons[i].setPosition(xStart + i * starWidth, window.getY(Align.center) * 1.05f, Align.center);
            // Black marks an unselected star.
            starButtons[i].setColor(Color.BLACK);
            // Copied into a per-iteration local so each listener keeps its own index.
            int starIndex = i;
            starButtons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    rating = starIndex + 1;
                    for (int j = 0; j < 5; ++j) {
                        // Tapping star index 2 sets rating 3, whitens stars 0 to 2 and blackens 3
                        // and 4, so picking a lower star clears the higher ones.
                        if (j <= starIndex) starButtons[j].setColor(Color.WHITE);
                        else starButtons[j].setColor(Color.BLACK);
                    }
                    okButton.setVisible(true);
                    claimLabel.setVisible(true);
                }
            });
            addActor(starButtons[i]);
        }

        // OK is as tall as a drawn star and 2.5 times as wide, centred 20% of the window height
        // above the bottom.
        okButton.setSize(2.5f * (starSize * 0.9f), starSize * 0.9f);
        okButton.setPosition(window.getX(Align.center), window.getY(Align.bottom) + window.getHeight() * 0.2f, Align.center);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
                listener.clicked(null, 0, 0);
                // Logged after the listener runs, using the value from the last star tapped.
                runner.logEvent("runnerball", "sendRate - " + rating, "sendRate - " + rating);
                // ratings above 3 open the store page for the current platform
                if (rating > 3) {
                    // iOS is checked first, so the test flag only matters elsewhere. A platform
                    // that is neither iOS nor Android opens nothing unless testMode is set.
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("https://apps.apple.com/uz/app/idYOUR_APP_STORE_ID");
                    } else if (RunnerGame.testMode) {
                        Gdx.net.openURI("https://appgallery.huawei.com/app/YOUR_APPGALLERY_ID");
                    } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME");
                    }
                }
            }
        });
        addActor(okButton);

        claimLabel.setScale(0.5f);
        claimLabel.setPosition(okButton.getX(Align.center), okButton.getY(Align.center) * 1.01f, Align.center);
        claimLabel.setTouchable(Touchable.disabled);
        addActor(claimLabel);

        // Hidden after layout, so they appear only when a star listener makes them visible; hidden
        // actors receive no touches.
        okButton.setVisible(false);
        claimLabel.setVisible(false);
    }
}
