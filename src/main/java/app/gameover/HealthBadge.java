package app.gameover;

import b0.Actions;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import d0.ClickListener;
import m.Batch;
import m.TextureRegion;
import t.Vector2;

/**
 * Reward panel for lives/health.
 */
public class HealthBadge extends CountdownPanel {

  private final FadingLabel label;

  /**
   * health is only displayed. The value goes to CountdownPanel.
   */
  public HealthBadge(RunnerGame game, Vector2 center, float r, int value, int health, ClickListener listener) {
    super(game, center, r, value, listener);

    label = new FadingLabel(RunnerGame.arialBlackFont, health+"");
    label.j0(0.9f);
    label.setPosition(center.b, center.c + r * 0.15f, 1);
  }

  @Override
  public void buildContent(RunnerGame game, Vector2 center, float r) {
    TextureRegion [][] healths = TextureRegion.split(
            RunnerGame.assetManager.m("health"),
            128, 128);

    // The icon is taken from the fifth 128x128 cell of the first row, so the texture must be at
    // least 640 pixels wide.
    content = new Image(healths[0][4]);
    content.l0(r * 0.80f, r * 0.80f);
    content.e0(1);
    content.setPosition(center.b, center.c, 1);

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
