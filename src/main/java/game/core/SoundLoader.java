package game.core;

import app.gameover.PromoPanel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.raldavik.mkenin.runner.RunnerGame;

/**
 * Cross-promotion offer shown from the main menu: a full-screen PromoPanel whose image opens the
 * promoted game's store page.
 */
public class SoundLoader {
    private static final String PROMO = "promo";
    private static final String PROMO_URL = "https://play.google.com/store/apps/details?id=com.example.app";

    private final RunnerGame game;

    public SoundLoader(RunnerGame game) {
        this.game = game;
    }

    /**
     * Adds the promo panel to the stage and returns true, or returns false when no promo image is
     * loaded under the key "promo".
     */
    public boolean showPromo(Stage stage) {
        // Without the texture, nothing is added to the stage and the caller gets false.
        if (game.getTexture(PROMO) == null) {
            return false;
        }
        // The panel draws the same "promo" texture key checked above.
        stage.addActor(new PromoPanel(game, PROMO, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the store page through the platform's URI handler, on a click anywhere the
                // panel's listener covers.
                Gdx.net.openURI(PROMO_URL);
            }
        }));
        return true;
    }
}
