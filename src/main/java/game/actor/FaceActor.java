/*
 * Builds an animated face from seven scene2d Images cut out of the "facePart" texture and added as
 * children of this group. The constructor calls layoutFace(), which derives every anchor from x0,
 * y0, w0 and h0, creates and places the Images, then calls buildAnimations() to queue one timed
 * sequence per Image. While active is false, act() rebuilds those sequences a second after they
 * run out. onStart(), onTick() and onEnd() only swap the region and scale of the mouth Image, and
 * setTint() recolors the two eyes.
 */
package game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.runner.RunnerGame;

public class FaceActor extends FaceSprite {
  float halfWidth;
  float faceHeight;
  float scaleFactor;
  float leftEyeX;
  float rightEyeX;
  float eyeY;
  float browY;
  float mouthY;
  float leftPupilX;
  float rightPupilX;
  TextureRegion neutralFace;
  TextureRegion smileFace;
  TextureRegion eyeRegion;
  TextureRegion eyeRegionFlipped;
  TextureRegion browRegion;
  TextureRegion closedEyes;
  TextureRegion blushRegion;
  TextureRegion blushRegionFlipped;
  Image leftEye;
  Image leftBrow;
  Image rightEye;
  Image rightBrow;
  Image mouth;
  Image leftBlush;
  Image rightBlush;
  float blinkTimer = 0;
  int faceType;

  public FaceActor(float x0, float y0, float width, float height, int faceType) {
    super(x0, y0, width, height);
    this.faceType = faceType;
    this.layoutFace(this.faceType);
  }
  @Override
  public void onStart() {
    // A new drawable is made on each call from the stored region. The mouth origin is its top
    // edge, set in layoutFace, so scale changes keep that edge fixed.
    this.mouth.setDrawable(new TextureRegionDrawable(this.closedEyes));
    this.mouth.setScale(1f, 1f);
  }
  @Override
  public void onEnd() {
    this.mouth.setDrawable(new TextureRegionDrawable(this.neutralFace));
    // Face type 16 stretches less vertically (1.3 against 1.8). With the origin at the top, the
    // extra height grows downward.
    if (this.faceType == 16) this.mouth.setScale(1.2f, 1.3f);
    else this.mouth.setScale(1.2f, 1.8f);
  }
  @Override
  public void onTick() {
    this.mouth.setDrawable(new TextureRegionDrawable(this.smileFace));
    this.mouth.setScale(0.8f, 1.3f);
  }
  @Override
  public void setTint(Color c) {
    this.rightEye.setColor(c);
    this.leftEye.setColor(c);
  }
  void buildAnimations() {
    // Each part gets a one-shot action sequence that lasts about 5.9 seconds. act() rebuilds
    // the sequences once they have finished.
    SequenceAction seq = Actions.sequence();
    // Targets are read from the eye centers at the moment this runs, so the brow moves 0.06 w0
    // left, then to its resting +0.02 w0, then 0.08 w0 right and back to rest, each move taking
    // 0.2 s. With w0 = 200 the brow center visits eye x - 12, +4, +16 and +4.
    seq.addAction(Actions.moveToAligned(this.leftEye.getX(Align.center) - this.w0 * 0.06f, this.leftEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftEye.getX(Align.center) + this.w0 * 0.02f, this.leftEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.leftEye.getX(Align.center) + this.w0 * 0.08f, this.leftEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftEye.getX(Align.center) + this.w0 * 0.02f, this.leftEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    // The brow collapses to zero height and back in 0.06 s. Its origin was set to the bottom in
    // layoutFace, so it shrinks toward its lower edge.
    seq.addAction(Actions.scaleTo(1f, 0f, 0.03f));
    seq.addAction(Actions.scaleTo(1f, 1f, 0.03f));
    seq.addAction(Actions.delay(1f));
    // Actions.after holds the sequence until every action already on the Image has finished, so a
    // rebuild issued while old sequences still run is queued behind them instead of overlapping.
    this.leftBrow.addAction(Actions.after(seq));
    seq = Actions.sequence();
    // The right brow uses the same timing with its own offsets: 0.08 w0 left, rest at -0.02 w0,
    // 0.06 w0 right, rest. Both brows therefore shift the same way at the same moments.
    seq.addAction(Actions.moveToAligned(this.rightEye.getX(Align.center) - this.w0 * 0.08f, this.rightEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightEye.getX(Align.center) - this.w0 * 0.02f, this.rightEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.rightEye.getX(Align.center) + this.w0 * 0.06f, this.rightEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightEye.getX(Align.center) - this.w0 * 0.02f, this.rightEye.getY(Align.center), Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.scaleTo(1f, 0f, 0.03f));
    seq.addAction(Actions.scaleTo(1f, 1f, 0.03f));
    seq.addAction(Actions.delay(1f));
    this.rightBrow.addAction(Actions.after(seq));
    seq = Actions.sequence();
    // These steps target the same point every time, so the Image holds still. The steps and delays
    // only keep its sequence as long as the brows' ones.
    seq.addAction(Actions.moveToAligned(this.x0, this.browY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.x0, this.browY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.x0, this.browY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.x0, this.browY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.x0, this.browY, Align.center, 0.06f));
    seq.addAction(Actions.delay(1f));
    this.mouth.addAction(Actions.after(seq));
    seq = Actions.sequence();
    // Like the mouth, each eye is moved back to its layout position at every step.
    seq.addAction(Actions.moveToAligned(this.leftEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.leftEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.leftEyeX, this.eyeY, Align.center, 0.06f));
    seq.addAction(Actions.delay(1f));
    this.leftEye.addAction(Actions.after(seq));
    seq = Actions.sequence();
    seq.addAction(Actions.moveToAligned(this.rightEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.rightEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightEyeX, this.eyeY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.rightEyeX, this.eyeY, Align.center, 0.06f));
    seq.addAction(Actions.delay(1f));
    this.rightEye.addAction(Actions.after(seq));
    seq = Actions.sequence();
    // The left blush rises by 0.075 h0 in the first step and settles back in the second. The right
    // blush makes the same rise in its third step, so the two cheeks lift one after the other.
    seq.addAction(Actions.moveToAligned(this.leftPupilX, this.mouthY + this.h0 * 0.075f, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.leftPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.leftPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.leftPupilX, this.mouthY, Align.center, 0.06f));
    seq.addAction(Actions.delay(1f));
    this.leftBlush.addAction(Actions.after(seq));
    seq = Actions.sequence();
    seq.addAction(Actions.moveToAligned(this.rightPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.rightPupilX, this.mouthY + this.h0 * 0.075f, Align.center, 0.2f));
    seq.addAction(Actions.delay(0.5f));
    seq.addAction(Actions.moveToAligned(this.rightPupilX, this.mouthY, Align.center, 0.2f));
    seq.addAction(Actions.delay(1f));
    seq.addAction(Actions.moveToAligned(this.rightPupilX, this.mouthY, Align.center, 0.06f));
    seq.addAction(Actions.delay(1f));
    this.rightBlush.addAction(Actions.after(seq));
  }
  void layoutFace(int type) {
    Texture tex = RunnerGame.assetManager.getTexture("facePart");
    // Type 23 takes neutralFace and closedEyes from another area of the texture. The remaining
    // regions are the same for all types.
    if (type == 23) {
      this.neutralFace = new TextureRegion(tex, 223, 90, 171, 70);
      this.closedEyes = new TextureRegion(tex, 70, 90, 151, 56);
    } else {
      this.neutralFace = new TextureRegion(tex, 223, 0, 171, 73);
      this.closedEyes = new TextureRegion(tex, 70, 40, 151, 49);
    }
    this.smileFace = new TextureRegion(tex, 403, 0, 75, 65);
    this.eyeRegion = new TextureRegion(tex, 0, 0, 69, 89);
    // The mirrored eye and blush are separate region objects because flip() changes the region it
    // is called on. Flipping a shared region would mirror the left side as well.
    this.eyeRegionFlipped = new TextureRegion(tex, 0, 0, 69, 89);
    this.eyeRegionFlipped.flip(true, false);
    this.browRegion = new TextureRegion(tex, 71, 0, 29, 40);
    this.blushRegion = new TextureRegion(tex, 156, 0, 65, 22);
    this.blushRegionFlipped = new TextureRegion(tex, 156, 0, 65, 22);
    this.blushRegionFlipped.flip(true, false);

    // Example with w0 = 200, x0 = 100, y0 = 50: halfWidth is 100 and faceHeight 133.3. The eyes
    // sit at x 37.5 and 162.5 with eyeY 83.3; browY is -26.2, mouthY 172.2, and the pupil x values
    // are 57.5 and 142.5. Type 24 scales both sizes by 0.75 and, below, spaces the eyes with 1.4
    // instead of 1.6.
    this.halfWidth = this.w0 / 2f;
    this.faceHeight = this.w0 / 1.5f;
    if (type == 24) {
      this.halfWidth *= 0.75f;
      this.faceHeight *= 0.75f;
    }
    this.scaleFactor = 2.5f;
    this.leftEyeX = this.x0 - this.halfWidth / 1.6f;
    this.rightEyeX = this.x0 + this.halfWidth / 1.6f;
    if (type == 24) {
      this.leftEyeX = this.x0 - this.halfWidth / 1.4f;
      this.rightEyeX = this.x0 + this.halfWidth / 1.4f;
    }
    this.eyeY = this.y0 + this.w0 / 6f;
    this.browY = this.y0 - this.faceHeight / 1.75f;
    this.mouthY = this.eyeY + this.faceHeight / 1.5f;
    this.leftPupilX = this.leftEyeX + this.halfWidth * 0.2f;
    this.rightPupilX = this.rightEyeX - this.halfWidth * 0.2f;

    this.leftEye = new Image(this.eyeRegion);
    this.leftEye.setSize(this.halfWidth, this.faceHeight);
    this.leftEye.setPosition(this.leftEyeX, this.eyeY, Align.center);

    this.leftBrow = new Image(this.browRegion);
    // Brows are the eye size divided by scaleFactor (2.5). They start 0.02 w0 toward the face
    // center from their eye, the resting offset that the brow sequences return to.
    this.leftBrow.setSize(this.halfWidth / this.scaleFactor, this.faceHeight / this.scaleFactor);
    this.leftBrow.setPosition(this.leftEye.getX(Align.center) + this.w0 * 0.02f, this.leftEye.getY(Align.center), Align.center);
    this.leftBrow.setOrigin(Align.bottom);

    this.rightEye = new Image(this.eyeRegionFlipped);
    this.rightEye.setSize(this.halfWidth, this.faceHeight);
    this.rightEye.setPosition(this.rightEyeX, this.eyeY, Align.center);

    this.rightBrow = new Image(this.browRegion);
    this.rightBrow.setSize(this.halfWidth / this.scaleFactor, this.faceHeight / this.scaleFactor);
    this.rightBrow.setPosition(this.rightEye.getX(Align.center) - this.w0 * 0.02f, this.rightEye.getY(Align.center), Align.center);
    this.rightBrow.setOrigin(Align.bottom);

    this.leftBlush = new Image(this.blushRegion);
    // Each blush is half of halfWidth wide and a sixth of it high. The origin is centered before
    // rotation, so each patch tilts 15 degrees about its middle, the two in opposite directions.
    this.leftBlush.setSize(this.halfWidth / 2f, this.halfWidth / 6f);
    this.leftBlush.setOrigin(Align.center);
    this.leftBlush.setPosition(this.leftPupilX, this.mouthY, Align.center);
    this.leftBlush.setRotation(-15f);

    this.rightBlush = new Image(this.blushRegionFlipped);
    this.rightBlush.setSize(this.halfWidth / 2f, this.halfWidth / 6f);
    this.rightBlush.setOrigin(Align.center);
    this.rightBlush.setPosition(this.rightPupilX, this.mouthY, Align.center);
    this.rightBlush.setRotation(15f);

    // The Image named mouth starts with the closedEyes region, 1.1 w0 wide and centered on x0 at
    // browY. onStart, onTick and onEnd later replace its region.
    this.mouth = new Image(this.closedEyes);
    this.mouth.setSize(this.w0 * 1.1f, this.w0 / 3.5f);
    this.mouth.setPosition(this.x0, this.browY, Align.center);
    this.mouth.setOrigin(Align.top);

    // Children draw in the order they are added, so the mouth Image draws over everything and the
    // brows draw over the eyes.
    this.addActor(this.leftEye);
    this.addActor(this.rightEye);
    this.addActor(this.leftBrow);
    this.addActor(this.rightBrow);
    this.addActor(this.leftBlush);
    this.addActor(this.rightBlush);
    this.addActor(this.mouth);
    this.setSize(this.w0, this.h0);
    this.setPosition(this.x0, this.y0);
    this.setOrigin(this.x0, this.y0);

    this.buildAnimations();
  }
  @Override
  public void act(float delta) {
    super.act(delta);
    // While active is true no rebuild happens, though actions already queued keep running through
    // super.act().
    if (this.active) return;
    // Once the running actions are done, restart them after a one second pause
    if (this.blinkTimer <= 0) {
      // All seven sequences last equally long, and rightBlush gets its sequence last, so an empty
      // action list on it is taken as the end of the whole cycle. Example: at 60 frames per
      // second, the one-second pause lasts about 60 frames before buildAnimations() is called.
      if (this.rightBlush != null && this.rightBlush.getActions().size == 0) {
        this.blinkTimer = 1;
      }
    }
    if (this.blinkTimer > 0) {
      this.blinkTimer -= delta;
      if (this.blinkTimer <= 0) {
        this.buildAnimations();
      }
    }
  }
}
