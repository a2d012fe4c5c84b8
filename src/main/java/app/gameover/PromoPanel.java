/*
 * A full-screen promo overlay shows a translucent darkening layer, a centred promo image, and a
 * close button that stays hidden for the first three seconds. Tapping the image removes the panel,
 * plays a sound and forwards the click to the given listener. Tapping the close button only
 * removes the panel and plays the sound. act counts the delay down and reveals the close button
 * once it runs out.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class PromoPanel extends Group {
    private float timeLeft = 3f;
    private Image closeButton;


    public PromoPanel(RunnerGame game, String promo, ClickListener callback){
        build(game,promo, callback);
    }

    void build(RunnerGame game, String promo, ClickListener callback){
        // Covers the screen width and a height of 853, at 60% alpha, so the scene behind stays
        // visible but darkened.
        Image darken = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        darken.setSize(RunnerGame.screenWidth, 853f);
        darken.setColor(1f,1f,1f,0.6f);
        addActor(darken);

        // The promo string names the texture fetched through the game.
        Image image = new Image(new TextureRegion(game.getTexture(promo)));
        image.setSize(795.9342f,597.1f);
        image.setOrigin(Align.center);
        image.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, Align.center);

        image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent e, float x, float y) {
                PromoPanel.this.remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
                // The callback receives a null event and zero coordinates, so its clicked must
                // cope with a null event.
                callback.clicked(null,0f,0f);
            }
        });

        closeButton = new Image(new TextureRegion(game.getTexture("promoclose")));
        closeButton.setSize(128,128);
        closeButton.setOrigin(Align.center);
        // Centred on the image's top-right corner, so the button overlaps that corner.
        closeButton.setPosition(image.getX(Align.right),image.getY(Align.top),Align.center);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent e, float x, float y) {
                PromoPanel.this.remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });

        // The close button only appears after the delay has run out
        closeButton.setVisible(false);

        // The image is added before the close button, so the button draws above it and is hit
        // first.
        addActor(image);
        addActor(closeButton);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once timeLeft reaches zero the check stops, so visibility is switched on only once.
        if (timeLeft>0){
            timeLeft -= delta;
            if (timeLeft <=0){
                closeButton.setVisible(true);
            }
        }
    }
}
