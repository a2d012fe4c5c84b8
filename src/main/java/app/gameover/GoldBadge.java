package app.gameover;

import b0.Actions;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import d0.ClickListener;
import l.Color;
import m.Batch;
import m.TextureRegion;
import t.Vector2;

/**
 * Reward panel for gold.
 */
public class GoldBadge extends CountdownPanel {

  private final FadingLabel label;

  /**
   * value and listener go to CountdownPanel. points is only displayed as "+points" in yellow.
   */
  public GoldBadge(RunnerGame game, Vector2 center, float r, int value, int points, ClickListener listener) {
    super(game, center, r, value, listener);

    label = new FadingLabel(
      RunnerGame.arialBlackFont,
      "+" + points
    );

    label.j0(0.5f);
    label.setPosition(
      center.b + r * 0.35f,
      center.c + r * 0.25f,
      1
    );
    label.setColor(Color.y);
  }

  @Override
  public void buildContent(RunnerGame game, Vector2 center, float r) {
    TextureRegion goldSelect = new TextureRegion(
      RunnerGame.assetManager.m("goldpurchase"),
      256, 0, 128, 128);

    content = new Image(goldSelect);
    content.l0(r, r);
    content.e0(1);
    content.setPosition(center.b - r * 0.2f, center.c, 1);

    b0.g_2 seq = Actions.q();
    seq.h(Actions.m(0.10f, 0.10f, 0.5f));
    seq.h(Actions.m(-0.10f, -0.10f, 0.5f));
    content.i(Actions.d(seq));
  }

  @Override
  public void p(Batch batch, float alpha) {
    super.p(batch, alpha);
    label.p(batch, alpha);
  }
}
