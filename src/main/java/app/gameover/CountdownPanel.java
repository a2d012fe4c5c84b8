package app.gameover;

import a0.Group;
import a0.Touchable;
import b0.Actions;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import d0.ClickListener;
import java.util.concurrent.TimeUnit;
import m.TextureRegion;
import t.Vector2;

/**
 * A window with a countdown label that removes itself once the duration runs out; subclasses
 * supply the content image.
 */
public abstract class CountdownPanel extends Group {
    private Image window;
    private int lastSecond = 0;
    private FadingLabel timerLabel;
    private float secondsLeft;

    protected Image content;

    private Image closeButton;
    protected ClickListener listener;



    CountdownPanel(RunnerGame game, Vector2 pos, float scale, int duration, ClickListener callback){
        secondsLeft = duration;
        listener = callback;

        build(game, pos, scale);
    }

    private void build(RunnerGame game, Vector2 pos, float scale){
        lastSecond = (int)secondsLeft;

        timerLabel = new FadingLabel(RunnerGame.arialBlackFont,formatTime(lastSecond));
        // The label's act is called once with 0.65 when it is built.
        timerLabel.j0(0.65f);
        timerLabel.h0(pos.b, pos.c - 0.5f*scale, 1);

        window = new Image(new TextureRegion(game.getTexture("shopWindow"),230,1422,331,331));
        window.l0(scale*1.5f, scale*1.5f);
        window.e0(1);
        window.h0(pos.b, pos.c, 1);
        window.i(Actions.d(Actions.j(-30,1)));

        s0(window);

        // buildContent runs after the window is added, so the content is drawn above the window;
        // it may leave content null.
        buildContent(game, pos, scale);

        if (content!=null) {
            content.j(listener);
            float cbScale = 0.3f*scale;
            closeButton = new Image(new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84));
            closeButton.l0(cbScale * 1.2f, cbScale);
            closeButton.h0(content.J(8) + content.H() * 0.05f, content.L(4) + content.w() * 0.25f, 8);

            // The close button is only decoration; clicks reach the content's listener instead.
            closeButton.n0(Touchable.disabled);

            s0(content);
            s0(closeButton);
        }

        s0(timerLabel);
    }

    public abstract void buildContent(RunnerGame game, Vector2 pos, float scale);

    public String formatTime(long secs){
        // The output is minutes within the hour and seconds within the minute: 3725 seconds prints
        // "02:05", dropping the hour.
        return String.format("%02d:%02d",
                TimeUnit.SECONDS.toMinutes(secs) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(secs)),
                TimeUnit.SECONDS.toSeconds(secs) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(secs))
        );
    }

    @Override
    public void h(float delta) {
        super.h(delta);

        secondsLeft -= delta;
        window.h(delta);

        if (secondsLeft <= 0) {
            // The panel removes itself and stops here, so the content does not act and the label
            // is not updated on that frame.
            T();
            return;
        } else if (content != null) {
            content.h(delta);
        }

        int secs = (int)secondsLeft;
        // The label is laid out again only when the whole second changes, not on every frame.
        if (lastSecond != secs) {
            lastSecond = secs;
            timerLabel.setText(formatTime((long)secs));
        }
    }
}
