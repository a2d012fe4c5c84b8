package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Dialog offering extra lives. Only the claim button calls the listener; closing just removes the
 * dialog.
 */
public class LivesDialog extends Group {
    /**
     * claim throws a NullPointerException unless overridden.
     */
    public static class LivesListener {
        public void claim() {
            throw null;
        }
    }

    private final RunnerGame runner;
    private final LivesListener listener;

    public LivesDialog(RunnerGame runner, int lives, LivesListener listener) {
        this.runner = runner;
        this.listener = listener;
        buildLivesLayout(lives);
    }

    private void buildLivesLayout(int lives) {
        Image fader = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fader.setSize(RunnerGame.screenWidth, 853);
        fader.setColor(1, 1, 1, 0.4f);
        addActor(fader);

        Image livew = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 0, 0, 332, 234));
        // This size keeps the 332 by 234 texture aspect, about 1.459 times scale. The centre is
        // lifted by 17.06, which is 5% of 341.2.
        livew.setSize(484.504f, 341.2f);
        livew.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + 17.060001f, 1);
        addActor(livew);

        Image liveIc = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 348, 167, 100, 89));
        liveIc.setSize(127.38134f, 113.73334f);
        // The offset 27.296 is 8% of the window height, 341.2.
        liveIc.setPosition(livew.getX(1), livew.getY(1) + 27.296f, 1);
        addActor(liveIc);

        FadingLabel hey = new FadingLabel(RunnerGame.arialBlackFont, "" + lives);
        hey.setScale(1.1f);
        // Align 20 is bottom-right (4 + 16), so the count's bottom-right corner sits at the icon's
        // bottom-right.
        hey.setPosition(liveIc.getX(16), liveIc.getY(4), 20);
        hey.setTouchable(Touchable.disabled);
        addActor(hey);

        Image xB = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 413, 56, 91, 97));
        xB.setSize(96.9008f, 96.9008f);
        xB.setOrigin(1);
        xB.setPosition(livew.getX(16) * 0.996f, livew.getY(2) * 0.995f, 16);
        xB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });
        addActor(xB);

        Image adb = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 0, 178, 53));
        adb.setSize(286.608f, 85.3f);
        adb.setPosition(livew.getX(1), livew.getY(4) + livew.getHeight() * 0.2f, 1);
        adb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is removed before the listener runs.
                remove();
                listener.claim();
            }
        });
        addActor(adb);
        Image adi = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 56, 64, 46));
        adi.setSize(61.416008f, 51.180004f);
        adi.setPosition(adb.getX(8) + adb.getWidth() * 0.05f, adb.getY(1) + adb.getHeight() * 0.04f, 8);
        adi.setTouchable(Touchable.disabled);
        addActor(adi);

        FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("claimStr"));
        claimLabel.setScale(0.6f);
        claimLabel.setPosition(adb.getX(1) + 15, adb.getY(1) + adb.getHeight() * 0.05f, 1);
        claimLabel.setTouchable(Touchable.disabled);
        addActor(claimLabel);

        FadingLabel livel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("livesStr"));
        livel.setScale(0.75f);
        // The offset 37.532 is 11% of the window height, 341.2.
        livel.setPosition(livew.getX(1), livew.getY(2) - 37.532f, 1);
        addActor(livel);
    }
}
