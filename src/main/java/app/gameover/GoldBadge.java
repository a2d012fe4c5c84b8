/*
 * Shows a pulsing gold icon on a CountdownPanel, with a gold "+points" label drawn over it.
 * buildContent supplies the panel's content image, and draw paints the label after the panel.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Reward panel for gold.
 */
public class GoldBadge extends CountdownPanel {

  /**
   * Not added as a child actor; it appears only through the draw override below.
   */
  private final FadingLabel label;

  /**
   * duration and listener go to CountdownPanel. points is only displayed as "+points" in yellow.
   */
  public GoldBadge(RunnerGame game, Vector2 center, float scale, int duration, int points, ClickListener listener) {
    super(game, center, scale, duration, listener);

    label = new FadingLabel(
      RunnerGame.arialBlackFont,
      "+" + points
    );

    label.setScale(0.5f);
    // Example: scale 100 puts the label 35 right of and 25 above center, up and to the right of
    // the icon, which sits 20 left of center.
    label.setPosition(
      center.x + scale * 0.35f,
      center.y + scale * 0.25f,
      Align.center
    );
    label.setColor(Color.GOLD);
  }

  @Override
  public void buildContent(RunnerGame game, Vector2 center, float scale) {
    TextureRegion goldSelect = new TextureRegion(
      RunnerGame.assetManager.getTexture("goldpurchase"),
      256, 0, 128, 128);

    content = new Image(goldSelect);
    content.setSize(scale, scale);
    content.setOrigin(Align.center);
    content.setPosition(center.x - scale * 0.2f, center.y, Align.center);

    // Grows 10% over 0.5 s and shrinks back, a 1 s loop that ends at the starting scale.
    ParallelAction seq = Actions.sequence();
    seq.addAction(Actions.scaleBy(0.10f, 0.10f, 0.5f));
    seq.addAction(Actions.scaleBy(-0.10f, -0.10f, 0.5f));
    content.addAction(Actions.forever(seq));
  }

  @Override
  public void draw(Batch batch, float alpha) {
    // The label is drawn after the panel so it lies on top of the icon.
    super.draw(batch, alpha);
    label.draw(batch, alpha);
  }
}
