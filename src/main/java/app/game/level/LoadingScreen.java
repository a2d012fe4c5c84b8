/*
 * Splash screen shown while assets load: update fades the logo in and counts down a timer. Once
 * the asset manager's queue is empty and one more second has passed, it moves on through
 * engine.replace if every asset loaded, or exits the app if not. Each frame it also sizes a slider
 * bar and a percent label from the load progress, which draw renders over the logo through the HUD
 * camera.
 */
package app.game.level;

import app.gameover.TextLabel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import com.raldavik.mkenin.runner.RunnerGame;

import game.core.StateManager;

public class LoadingScreen extends GameScreen {
    Sprite logoImage;
    Sprite sliderImage;
    TextLabel loadingLabel;
    TextLabel percentLabel;
    private float progress= 0.0F;
    /**
     * There is a three-second minimum before the queue is checked, and the timer is reset to 1
     * once the queue is empty, so the screen lasts at least 4 seconds.
     */
    private float loadingTime = 3.0F;
    boolean readyFlag = false;

    public LoadingScreen(StateManager engine) {
        super(engine);
    }

    @Override
    public void dispose()
    {
        RunnerGame.assetManager.disposeTexture("logo");
    }

    @Override
    public void onLoad()
    {
        TextureRegion logoRegion = new TextureRegion(RunnerGame.assetManager.getTexture("logo"), 0, 256, 1024, 512);



        logoImage = new Sprite(logoRegion);
        logoImage.setSize(RunnerGame.screenWidth, 853.0F);



        String loadingStr = game.getFirstString("loadingStr");
        loadingLabel = new TextLabel(RunnerGame.senseiFont, loadingStr);
        loadingLabel.setScale(0.7F);
        loadingLabel.setPositionAligned(RunnerGame.halfScreenWidth, 100.0F, Align.center);
        loadingLabel.setColor(Color.WHITE);



        percentLabel = new TextLabel(RunnerGame.senseiFont, "");
        percentLabel.setScale(0.3F);
        percentLabel.setPositionAligned(RunnerGame.halfScreenWidth, 42.0F, Align.center);
        percentLabel.setColor(Color.BLACK);



        sliderImage = new Sprite(RunnerGame.assetManager.getTexture("slidermiddle"));
    }


    @Override
    public void draw()
    {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // draw can run before onLoad has created the sprites; in that case it only clears the
        // screen.
        if (logoImage == null) {
            return;
        }
        batch.setProjectionMatrix(hudCamera.combined);
        batch.begin();
        logoImage.setAlpha(progress);
        logoImage.draw(batch);
        sliderImage.draw(batch);
        loadingLabel.renderWith(batch);
        percentLabel.renderWith(batch);
        batch.end();
    }


    @Override
    public void update(float delta)
    {
        if (progress < 1.0F)
        {
            // At 0.5 per second the logo reaches full alpha after 2 seconds, e.g. a delta of 0.016
            // adds 0.008.
            progress += 0.5F * delta;
            if (progress > 1.0F) {
                progress = 1.0F;
            }
        }
        loadingTime -= delta;
        if (loadingTime <= 0.0F)
        {
            if (!readyFlag) {
                if (RunnerGame.assetManager.isQueueEmpty())
                {
                    readyFlag = true;
                    loadingTime = 1.0F;
                }
            }
            // Just after readyFlag is set, loadingTime is 1 again, so this fires a second later,
            // not in the same frame.
            if ((loadingTime <= 0.0F) && (readyFlag)) {
                if (RunnerGame.assetManager.isAllLoaded())
                {
                    RunnerGame.assetManager.stopQueueing();
                    engine.replace(22352);
                }
                else
                {
                    Gdx.app.exit();
                }
                return;
            }
        }
        try
        {
            // The width is twice the reported progress, e.g. 50 gives a 100-unit bar; the label
            // shows the same number with a percent sign.
            sliderImage.setSize(RunnerGame.assetManager.getLoadProgress() * 2, 50.0F);
            sliderImage.setCenter(RunnerGame.halfScreenWidth, 40.0F);
            percentLabel.setText(RunnerGame.assetManager.getLoadProgress() + "%");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
