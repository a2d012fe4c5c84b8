package app.gameover;

import a0.Group;
import a0.InputEvent;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import d0.ClickListener;
import m.TextureRegion;

/**
 * A full-screen promo image; tapping it closes the panel and fires the callback, and a close
 * button appears after 3 seconds.
 */
public class PromoPanel extends Group {
    private float timeLeft = 3f;
    private Image closeButton;


    public PromoPanel(RunnerGame game, String promo, ClickListener callback){
        build(game,promo, callback);
    }

    void build(RunnerGame game, String promo, ClickListener callback){
        Image darken = new Image(RunnerGame.assetManager.m("fadeback"));
        darken.l0(RunnerGame.screenWidth, 853f);
        darken.Z(1f,1f,1f,0.6f);
        s0(darken);

        Image image = new Image(new TextureRegion(game.getTexture(promo)));
        image.l0(795.9342f,597.1f);
        image.e0(1);
        image.h0(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, 1);

        image.j(new ClickListener(){
            @Override
            public void l(InputEvent e, float x, float y) {
                PromoPanel.this.T();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
                // The callback receives a null event and zero coordinates, so it must not read
                // them.
                callback.l(null,0f,0f);
            }
        });

        closeButton = new Image(new TextureRegion(game.getTexture("promoclose")));
        closeButton.l0(128,128);
        closeButton.e0(1);
        closeButton.h0(image.J(16),image.L(2),1);
        closeButton.j(new ClickListener(){
            @Override
            public void l(InputEvent e, float x, float y) {
                // The close button removes the panel without calling the callback.
                PromoPanel.this.T();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });

        // The close button only appears after the delay has run out
        closeButton.o0(false);

        s0(image);
        s0(closeButton);
    }

    @Override
    public void h(float delta) {
        super.h(delta);
        // Counts down only until the close button has been shown once.
        if (timeLeft>0){
            timeLeft -= delta;
            if (timeLeft <=0){
                closeButton.o0(true);
            }
        }
    }
}
