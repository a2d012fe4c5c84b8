package app.gameover;

import a0.Actor;
import com.badlogic.gdx.math.Matrix4;
import l.Color;
import m.Batch;
import m.BitmapFont;
import m.BitmapFontCache;
import n.ShaderProgram;
import t.Vector2;

/**
 * An actor whose text can be drawn through a fade shader, repositioned every frame from its stored
 * anchor.
 */
public class FadingLabel extends Actor {
    private BitmapFontCache layout;
    private Matrix4 transform = new Matrix4();
    Matrix4 savedTransform = new Matrix4();
    Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    float posX, posY;
    int align;
    float textWidth, lineHeight;

    ShaderProgram shader;
    float fadeUp, fadeDown, fadeLength;


    public FadingLabel(BitmapFont font, String text){
        this.layout = new BitmapFontCache(font);
        this.layout.r(text,0,0);
        savedTransform.b();
    }


    @Override
    public float L(int align) {
        // K() is the actor's y coordinate. The current alignment offset is removed first, then the
        // offset for the requested alignment is added.
        float w = K();
        if ((this.align & 4) != 0) w = w - textWidth / 2;
        if ((this.align & 2) != 0) w = w - textWidth / 4;

        if ((align & 2) != 0) w = w + textWidth;
        else if ((align & 4) != 0) {
        } else {
            w = w + textWidth / 2;
        }

        return w;
    }

    @Override
    public void P(float x, float y) {
        // Moves the anchor by a delta, keeping the stored alignment.
        h0(posX + x, posY + y, align);
    }

    @Override
    public void Z(float r, float g, float b, float a) {
        color.e(r, g, b, a);
        layout.p(r, g, b, a);
        layout.m(r, g, b, a);
    }

    @Override
    public void a0(Color tint) {
        color.g(tint);
        layout.q(tint);
        layout.n(tint);
    }

    @Override
    public void g0(float x, float y) {
        // Every position change rebuilds the transform so the drawn text stays in line with the
        // actor.
        super.g0(x, y);
        updateTransform();
    }

    @Override
    public void h0(float x, float y, int align) {
        this.posX = x;
        this.posY = y;
        this.align = align;


        textWidth = getTextWidth();
        lineHeight  = getLineHeight();
        // Offset the anchor along the rotated axes according to the alignment flags
        if ((align & 0x10)!=0){
            Vector2 shift = new Vector2( -D(), 0);
            shift.h(C());

            x += shift.b*lineHeight;
            y += shift.c*lineHeight;
        } else if ((align & 1)!=0){
            Vector2 shift = new Vector2( -D()*0.5f, 0);
            shift.h(C());

            x += shift.b*lineHeight;
            y += shift.c*lineHeight;
        }

        if ((align& 4) != 0){
            Vector2 shift = new Vector2( 0, E());
            shift.h(C());

            x += shift.b*textWidth;
            y += shift.c*textWidth;
        } else if ((align& 2) == 0){
            Vector2 shift = new Vector2( 0, E()*0.5f);
            shift.h(C());

            x += shift.b*textWidth;
            y += shift.c*textWidth;
        }

        g0(x, y);
        // The bounds use y minus the width and twice the width in height, so they span both sides
        // of the anchor.
        Y(x, y - textWidth, lineHeight, textWidth * 2);
    }


    @Override
    public void j0(float delta) {
        super.j0(delta);
        // Re-anchoring each frame lets actions that change rotation or scale feed into the offsets
        // and the transform.
        h0(posX, posY, align);
    }

    @Override
    public void p(Batch batch, float parentAlpha) {
        if (shader != null) {
            // Labels whose anchor y is outside -50 to 903 are not drawn.
            if (posY < -50 || posY > 903) return;
            batch.v(transform);
            batch.l (shader);
            shader.T("u_wrldTrans", transform);
            shader.V("u_upFade", fadeUp);
            shader.V("u_dwnFade", fadeDown);
            shader.V("u_lenFade", fadeLength);
            layout.h(batch, parentAlpha);
            // The default shader is restored before the transform, so later draws are not faded.
            batch.l(null);
            batch.v(savedTransform);
        } else {
            if (posY < -50 || posY > 903) return;
            batch.v(transform);
            layout.h(batch, parentAlpha);
            batch.v(savedTransform);
        }
    }

    // Rotate and scale around the actor's origin
    void updateTransform() {
        transform.b();
        // The transform translates to the origin point, rotates and scales there, then translates
        // back by the origin.
        transform.q(I() + z(), K() + A(), 0.0F);
        transform.f(0.0F, 0.0F, 1.0F, C());

        transform.h(D(), E(), 1f);
        transform.q(-z(), -A(), 0.0F);
    }

    public float getTextWidth(){
        return layout.j().get(0).c;
    }

    public float getLineHeight(){
        if (layout.j().get(0).a.c==0) return 0f;
        return layout.j().get(0).a.get(0).e;
    }

    public void setText(String text){
        layout.r(text,0,0);
        a0(color);
        // Re-anchoring picks up the width of the new text.
        h0(posX,posY,align);
    }
}
