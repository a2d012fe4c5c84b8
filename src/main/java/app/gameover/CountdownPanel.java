/*
 * A scene2d group shows a spinning window image, optional content built by a subclass with a close
 * icon on it, and an MM:SS timer label, and removes itself once its countdown reaches zero. The
 * constructor stores the duration and click listener, then builds the actors. buildContent runs
 * after the window is added, so content draws above the window, and the timer label is added last
 * so it draws on top. Each act call subtracts frame time and rewrites the label text only when the
 * whole-second value changes.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import java.util.concurrent.TimeUnit;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public abstract class CountdownPanel extends Group {
    private Image window;
    private int lastSecond = 0;
    private FadingLabel timerLabel;
    private float secondsLeft;

    protected Image content;

    private Image closeButton;
    protected ClickListener listener;



    /**
     * duration is in seconds; the listener must be stored before build runs, because build
     * attaches it to the content.
     */
    CountdownPanel(RunnerGame game, Vector2 pos, float scale, int duration, ClickListener callback){
        secondsLeft = duration;
        listener = callback;

        build(game, pos, scale);
    }

    private void build(RunnerGame game, Vector2 pos, float scale){
        // Seeds lastSecond with the truncated start time so act leaves the label alone until the
        // next whole second; e.g. duration 10 shows "00:10".
        lastSecond = (int)secondsLeft;

        timerLabel = new FadingLabel(RunnerGame.arialBlackFont,formatTime(lastSecond));
        // The label's scale is set to 0.65 before it is positioned.
        timerLabel.setScale(0.65f);
        timerLabel.setPosition(pos.x, pos.y - 0.5f*scale, Align.center);

        window = new Image(new TextureRegion(game.getTexture("shopWindow"),230,1422,331,331));
        window.setSize(scale*1.5f, scale*1.5f);
        window.setOrigin(Align.center);
        window.setPosition(pos.x, pos.y, Align.center);
        // Spins the window by -30 degrees per second, indefinitely, around the centre set by
        // setOrigin just above.
        window.addAction(Actions.forever(Actions.rotateBy(-30,1)));

        addActor(window);

        buildContent(game, pos, scale);

        // If buildContent leaves content null, no listener or close icon is created and only the
        // window and timer appear.
        if (content!=null) {
            content.addListener(listener);
            float cbScale = 0.3f*scale;
            closeButton = new Image(new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84));
            closeButton.setSize(cbScale * 1.2f, cbScale);
            // The close icon sits 5% of the content width in from its left edge and a quarter of
            // its height up from its bottom.
            closeButton.setPosition(content.getX(Align.left) + content.getWidth() * 0.05f, content.getY(Align.bottom) + content.getHeight() * 0.25f, Align.left);

            // A disabled icon is never hit, so a tap on it falls through to the content underneath
            // and its listener.
            closeButton.setTouchable(Touchable.disabled);

            addActor(content);
            addActor(closeButton);
        }

        addActor(timerLabel);
    }

    public abstract void buildContent(RunnerGame game, Vector2 pos, float scale);

    /**
     * Takes minutes modulo 60 and seconds modulo 60; e.g. 125 s gives "02:05", and hours drop out,
     * so 3725 s also shows "02:05".
     */
    public String formatTime(long secs){
        return String.format("%02d:%02d",
                TimeUnit.SECONDS.toMinutes(secs) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(secs)),
                TimeUnit.SECONDS.toSeconds(secs) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(secs))
        );
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        secondsLeft -= delta;

        if (secondsLeft <= 0) {
            // The panel removes itself and stops here, so the label is not updated on that frame.
            remove();
            return;
        }

        // Truncation means 9.4 s left shows 9, so the label changes only when the float crosses a
        // whole second.
        int secs = (int)secondsLeft;
        if (lastSecond != secs) {
            lastSecond = secs;
            timerLabel.setText(formatTime((long)secs));
        }
    }
}
