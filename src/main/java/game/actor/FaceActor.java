package game.actor;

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
  m.i_2 neutralFace;
  m.i_2 smileFace;
  m.i_2 eyeRegion;
  m.i_2 eyeRegionFlipped;
  m.i_2 browRegion;
  m.i_2 closedEyes;
  m.i_2 blushRegion;
  m.i_2 blushRegionFlipped;
  c0.b leftEye;
  c0.b leftBrow;
  c0.b rightEye;
  c0.b rightBrow;
  c0.b mouth;
  c0.b leftBlush;
  c0.b rightBlush;
  float blinkTimer = 0;
  int faceType;

  public FaceActor(float x0, float y0, float width, float height, int faceType) {
    super(x0, y0, width, height);
    this.faceType = faceType;
    this.layoutFace(this.faceType);
  }
  @Override
  public void onStart() {
    this.mouth.u0(new d0.g_2(this.closedEyes));
    this.mouth.k0(1f, 1f);
  }
  @Override
  public void onEnd() {
    this.mouth.u0(new d0.g_2(this.neutralFace));
    // Face type 16 uses a shorter neutral mouth scale.
    if (this.faceType == 16) this.mouth.k0(1.2f, 1.3f);
    else this.mouth.k0(1.2f, 1.8f);
  }
  @Override
  public void onTick() {
    this.mouth.u0(new d0.g_2(this.smileFace));
    this.mouth.k0(0.8f, 1.3f);
  }
  @Override
  public void setTint(l.b c) {
    this.rightEye.a0(c);
    this.leftEye.a0(c);
  }
  void buildAnimations() {
    // Each part gets a one-shot action sequence that lasts about 5.9 seconds. update() rebuilds
    // the sequences once they have finished.
    b0.g_2 seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.leftEye.J(1) - this.w0 * 0.06f, this.leftEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftEye.J(1) + this.w0 * 0.02f, this.leftEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.leftEye.J(1) + this.w0 * 0.08f, this.leftEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftEye.J(1) + this.w0 * 0.02f, this.leftEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    // A quick squash and unsquash on the y axis, which is the brow's part of the blink.
    seq.h(b0.a_2.o(1f, 0f, 0.03f));
    seq.h(b0.a_2.o(1f, 1f, 0.03f));
    seq.h(b0.a_2.c(1f));
    this.leftBrow.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.rightEye.J(1) - this.w0 * 0.08f, this.rightEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightEye.J(1) - this.w0 * 0.02f, this.rightEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.rightEye.J(1) + this.w0 * 0.06f, this.rightEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightEye.J(1) - this.w0 * 0.02f, this.rightEye.L(1), 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.o(1f, 0f, 0.03f));
    seq.h(b0.a_2.o(1f, 1f, 0.03f));
    seq.h(b0.a_2.c(1f));
    this.rightBrow.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.x0, this.browY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.x0, this.browY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.x0, this.browY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.x0, this.browY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.x0, this.browY, 1, 0.06f));
    seq.h(b0.a_2.c(1f));
    this.mouth.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.leftEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.leftEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.leftEyeX, this.eyeY, 1, 0.06f));
    seq.h(b0.a_2.c(1f));
    this.leftEye.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.rightEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.rightEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightEyeX, this.eyeY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.rightEyeX, this.eyeY, 1, 0.06f));
    seq.h(b0.a_2.c(1f));
    this.rightEye.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.leftPupilX, this.mouthY + this.h0 * 0.075f, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.leftPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.leftPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.leftPupilX, this.mouthY, 1, 0.06f));
    seq.h(b0.a_2.c(1f));
    this.leftBlush.i(b0.a_2.b(seq));
    seq = b0.a_2.q();
    seq.h(b0.a_2.g(this.rightPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.rightPupilX, this.mouthY + this.h0 * 0.075f, 1, 0.2f));
    seq.h(b0.a_2.c(0.5f));
    seq.h(b0.a_2.g(this.rightPupilX, this.mouthY, 1, 0.2f));
    seq.h(b0.a_2.c(1f));
    seq.h(b0.a_2.g(this.rightPupilX, this.mouthY, 1, 0.06f));
    seq.h(b0.a_2.c(1f));
    this.rightBlush.i(b0.a_2.b(seq));
  }
  void layoutFace(int type) {
    l.m_2 tex = RunnerGame.assetManager.getTexture("facePart");
    // Face type 23 uses different texture regions for its neutral and closed shapes; all other
    // types share one layout.
    if (type == 23) {
      this.neutralFace = new m.i_2(tex, 223, 90, 171, 70);
      this.closedEyes = new m.i_2(tex, 70, 90, 151, 56);
    } else {
      this.neutralFace = new m.i_2(tex, 223, 0, 171, 73);
      this.closedEyes = new m.i_2(tex, 70, 40, 151, 49);
    }
    this.smileFace = new m.i_2(tex, 403, 0, 75, 65);
    this.eyeRegion = new m.i_2(tex, 0, 0, 69, 89);
    this.eyeRegionFlipped = new m.i_2(tex, 0, 0, 69, 89);
    this.eyeRegionFlipped.a(true, false);
    this.browRegion = new m.i_2(tex, 71, 0, 29, 40);
    this.blushRegion = new m.i_2(tex, 156, 0, 65, 22);
    this.blushRegionFlipped = new m.i_2(tex, 156, 0, 65, 22);
    this.blushRegionFlipped.a(true, false);

    this.halfWidth = this.w0 / 2f;
    this.faceHeight = this.w0 / 1.5f;
    // Face type 24 draws its features at 75% size and places the eyes further apart.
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

    this.leftEye = new c0.b(this.eyeRegion);
    this.leftEye.l0(this.halfWidth, this.faceHeight);
    this.leftEye.h0(this.leftEyeX, this.eyeY, 1);

    this.leftBrow = new c0.b(this.browRegion);
    this.leftBrow.l0(this.halfWidth / this.scaleFactor, this.faceHeight / this.scaleFactor);
    this.leftBrow.h0(this.leftEye.J(1) + this.w0 * 0.02f, this.leftEye.L(1), 1);
    this.leftBrow.e0(4);

    this.rightEye = new c0.b(this.eyeRegionFlipped);
    this.rightEye.l0(this.halfWidth, this.faceHeight);
    this.rightEye.h0(this.rightEyeX, this.eyeY, 1);

    this.rightBrow = new c0.b(this.browRegion);
    this.rightBrow.l0(this.halfWidth / this.scaleFactor, this.faceHeight / this.scaleFactor);
    this.rightBrow.h0(this.rightEye.J(1) - this.w0 * 0.02f, this.rightEye.L(1), 1);
    this.rightBrow.e0(4);

    this.leftBlush = new c0.b(this.blushRegion);
    this.leftBlush.l0(this.halfWidth / 2f, this.halfWidth / 6f);
    this.leftBlush.e0(1);
    this.leftBlush.h0(this.leftPupilX, this.mouthY, 1);
    this.leftBlush.i0(-15f);

    this.rightBlush = new c0.b(this.blushRegionFlipped);
    this.rightBlush.l0(this.halfWidth / 2f, this.halfWidth / 6f);
    this.rightBlush.e0(1);
    this.rightBlush.h0(this.rightPupilX, this.mouthY, 1);
    this.rightBlush.i0(15f);

    this.mouth = new c0.b(this.closedEyes);
    this.mouth.l0(this.w0 * 1.1f, this.w0 / 3.5f);
    this.mouth.h0(this.x0, this.browY, 1);
    this.mouth.e0(2);

    this.s0(this.leftEye);
    this.s0(this.rightEye);
    this.s0(this.leftBrow);
    this.s0(this.rightBrow);
    this.s0(this.leftBlush);
    this.s0(this.rightBlush);
    this.s0(this.mouth);
    // Size and position are set only after the parts are added, and the animations are built last,
    // because they read the parts' final positions.
    this.l0(this.w0, this.h0);
    this.g0(this.x0, this.y0);
    this.d0(this.x0, this.y0);

    this.buildAnimations();
  }
  @Override
  public void update(float delta) {
    super.update(delta);
    if (this.active) return;
    // Once the running actions are done, restart them after a one second pause
    if (this.blinkTimer <= 0) {
      if (this.rightBlush != null && this.rightBlush.t().c == 0) {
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
