/*
 * A scene2d actor draws text from a BitmapFontCache through its own transform matrix, with an
 * optional shader that receives fade parameters. Positioning with an alignment stores the
 * requested anchor, measures the first text line, shifts the anchor along the rotated axes by the
 * scaled width and height, then rebuilds the transform. setScale, moveBy and setText replay that
 * same positioning, so offsets follow a new scale or new text. Drawing swaps this label's matrix
 * (and the shader, when set) into the batch and then writes an identity matrix back.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class FadingLabel extends Actor {
    private BitmapFontCache layout;
    private Matrix4 transform = new Matrix4();
    /**
     * Kept as identity and written back to the batch after each draw.
     */
    Matrix4 savedTransform = new Matrix4();
    Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Anchor and alignment from the last aligned setPosition call, replayed by moveBy, setScale
     * and setText.
     */
    float posX, posY;
    int align;
    float textHeight, lineWidth;

    ShaderProgram shader;
    /**
     * Sent to the shader as fade uniforms, and only when a shader is set.
     */
    float fadeUp, fadeDown, fadeLength;


    public FadingLabel(BitmapFont font, String text){
        this.layout = new BitmapFontCache(font);
        // Lays the text out at the cache origin; all placement comes from the transform matrix.
        this.layout.setText(text,0,0);
        savedTransform.idt();
    }


    @Override
    public float getY(int align) {
        // getY() is the actor's y coordinate. The current alignment offset is removed first, then the
        // offset for the requested alignment is added.
        float y = getY();
        if ((this.align & Align.bottom) != 0) y = y - textHeight / 2;
        if ((this.align & Align.top) != 0) y = y - textHeight / 4;

        // A requested top adds the full height, bottom adds nothing, and anything else adds half;
        // e.g. textHeight 40 with stored center alignment makes getY(Align.top) return getY() +
        // 40.
        if ((align & Align.top) != 0) y = y + textHeight;
        else if ((align & Align.bottom) != 0) {
        } else {
            y = y + textHeight / 2;
        }

        return y;
    }

    @Override
    public void moveBy(float x, float y) {
        // Moves the stored anchor rather than the actor's coordinates, so the alignment offset is
        // recomputed.
        setPosition(posX + x, posY + y, align);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        // setColors tints the glyphs already cached; setColor sets the tint for text laid out
        // afterwards.
        layout.setColors(r, g, b, a);
        layout.setColor(r, g, b, a);
    }

    @Override
    public void setColor(Color tint) {
        color.set(tint);
        layout.setColors(tint);
        layout.setColor(tint);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Every raw position change rebuilds the matrix that draw uses.
        updateTransform();
    }

    @Override
    public void setPosition(float x, float y, int align) {
        this.posX = x;
        this.posY = y;
        this.align = align;


        textHeight = getTextHeight();
        lineWidth  = getLineWidth();
        // Offset the anchor along the rotated axes according to the alignment flags
        if ((align & Align.right)!=0){
            Vector2 shift = new Vector2( -getScaleX(), 0);
            shift.rotateDeg(getRotation());

            x += shift.x*lineWidth;
            y += shift.y*lineWidth;
        } else if ((align & Align.center)!=0){
            // Center shifts left by half the scaled width; e.g. lineWidth 100, scale 0.65 and
            // rotation 0 move x by -32.5.
            Vector2 shift = new Vector2( -getScaleX()*0.5f, 0);
            shift.rotateDeg(getRotation());

            x += shift.x*lineWidth;
            y += shift.y*lineWidth;
        }

        // Bottom moves up by the full scaled height, top by nothing and anything else by half;
        // e.g. textHeight 30, scale 0.65, rotation 0 and center give +9.75.
        if ((align & Align.bottom) != 0){
            Vector2 shift = new Vector2( 0, getScaleY());
            shift.rotateDeg(getRotation());

            x += shift.x*textHeight;
            y += shift.y*textHeight;
        } else if ((align & Align.top) == 0){
            Vector2 shift = new Vector2( 0, getScaleY()*0.5f);
            shift.rotateDeg(getRotation());

            x += shift.x*textHeight;
            y += shift.y*textHeight;
        }

        // Goes through the two-argument overload, which stores x and y on the actor and rebuilds
        // the transform.
        setPosition(x, y);
        // The bounds use y minus the height and twice the height, so they span both sides
        // of the anchor.
        setBounds(x, y - textHeight, lineWidth, textHeight * 2);
    }


    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // Re-anchoring on every scale change lets the new scale feed into the offsets and the
        // transform.
        setPosition(posX, posY, align);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shader != null) {
            // Skips drawing when the stored anchor y lies outside the range -50 to 903.
            if (posY < -50 || posY > 903) return;
            batch.setTransformMatrix(transform);
            batch.setShader (shader);
            // The matrix uniform gets the same transform the batch uses, alongside the three fade
            // values.
            shader.setUniformMatrix("u_wrldTrans", transform);
            shader.setUniformf("u_upFade", fadeUp);
            shader.setUniformf("u_dwnFade", fadeDown);
            shader.setUniformf("u_lenFade", fadeLength);
            layout.draw(batch, parentAlpha);
            // Reverts the batch to its default shader and writes the identity back, so later
            // actors do not inherit this label's transform.
            batch.setShader(null);
            batch.setTransformMatrix(savedTransform);
        } else {
            if (posY < -50 || posY > 903) return;
            batch.setTransformMatrix(transform);
            layout.draw(batch, parentAlpha);
            batch.setTransformMatrix(savedTransform);
        }
    }

    // Rotate and scale around the actor's origin
    void updateTransform() {
        // Translate to the origin point, rotate, scale, then translate back: rotation and scale
        // pivot on originX/originY relative to the actor position.
        transform.idt();
        transform.translate(getX() + getOriginX(), getY() + getOriginY(), 0.0F);
        transform.rotate(0.0F, 0.0F, 1.0F, getRotation());

        transform.scale(getScaleX(), getScaleY(), 1f);
        transform.translate(-getOriginX(), -getOriginY(), 0.0F);
    }

    public float getTextHeight(){
        // libGDX keeps no layout for text without glyphs, which then measures 0.
        if (layout.getLayouts().size == 0) return 0f;
        return layout.getLayouts().get(0).height;
    }

    public float getLineWidth(){
        // Measures only the first run of the first layout, so the width of later lines is ignored.
        if (layout.getLayouts().size == 0 || layout.getLayouts().get(0).runs.size==0) return 0f;
        return layout.getLayouts().get(0).runs.get(0).width;
    }

    public void setText(String text){
        // Laying out new text rebuilds the cached glyphs, so the stored color is reapplied and the
        // position replayed for the new size.
        layout.setText(text,0,0);
        setColor(color);
        setPosition(posX,posY,align);
    }
}
