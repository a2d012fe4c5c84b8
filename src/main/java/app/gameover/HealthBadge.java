/*
 * Shows a pulsing health tile on a CountdownPanel, with the health number drawn over it.
 * buildContent supplies the content image from the health sheet, and draw paints the label after
 * the panel.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Reward panel for lives/health.
 */
public class HealthBadge extends CountdownPanel {

  private final FadingLabel label;

  /**
   * health is only displayed. The duration goes to CountdownPanel.
   */
  public HealthBadge(RunnerGame game, Vector2 center, float scale, int duration, int health, ClickListener listener) {
    super(game, center, scale, duration, listener);

    label = new FadingLabel(RunnerGame.arialBlackFont, health+"");
    label.setScale(0.9f);
    // Placed 15% of scale above center, over the icon.
    label.setPosition(center.x, center.y + scale * 0.15f, Align.center);
  }

  @Override
  public void buildContent(RunnerGame game, Vector2 center, float scale) {
    // Cuts the sheet into 128×128 tiles; [0][4] is the fifth tile of the first row, so the texture
    // must be at least 640 wide.
    TextureRegion [][] healths = TextureRegion.split(
            RunnerGame.assetManager.getTexture("health"),
            128, 128);

    content = new Image(healths[0][4]);
    // The icon fills 80% of scale and is centred on center.
    content.setSize(scale * 0.80f, scale * 0.80f);
    content.setOrigin(Align.center);
    content.setPosition(center.x, center.y, Align.center);

    ParallelAction seq = Actions.sequence();
    seq.addAction(Actions.scaleBy(0.10f, 0.10f, 0.5f));
    seq.addAction(Actions.scaleBy(-0.10f, -0.10f, 0.5f));
    content.addAction(Actions.forever(seq));
  }

  @Override
  public void draw(Batch batch, float alpha) {
    // The label is drawn after the panel so the number lies on top of the icon.
    super.draw(batch, alpha);
    label.draw(batch, alpha);
  }
}
