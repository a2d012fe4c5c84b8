/*
 * A text label, drawn by calling renderWith, keeps its own anchor, rotation, scale and color and
 * bakes them into one matrix. setPositionAligned stores the anchor, measures the first text line,
 * offsets the anchor along the rotated axes by scale-weighted width and height, and rebuilds the
 * transform; setText replays it. setScale only stores the value, so it takes effect at the next
 * positioning, text change or rotation. Rendering swaps this matrix into the batch and then writes
 * an identity matrix back.
 */
package app.gameover;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import game.actor.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class TextLabel extends Actor {
    String text;
    BitmapFont font;
    float lineWidth;
    int alignment;
    private BitmapFontCache layout;
    private Matrix4 transform = new Matrix4();
    /**
     * The anchor after the alignment offset; the transform uses it as its translation.
     */
    float originX;
    float originY;
    Matrix4 savedTransform = new Matrix4();
    float textHeight;
    float rotation = 0.0f;
    Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * The anchor as passed in, before any offset, replayed by setText.
     */
    float x,y;
    float scale = 1.0f;

    public TextLabel(BitmapFont font, String text){
        this.font = font;
        this.layout = new BitmapFontCache(font);
        // Laid out at the cache origin; the transform supplies all placement.
        this.layout.setText(text,0,0);
        savedTransform.idt();
        this.text = text;
    }

    public void setColor(Color color){
        this.color.set(color);
        layout.setColors(color);
        layout.setColor(color);
    }

    public void setPosition(float x, float y){
        // Left alignment is neither right, center, top nor bottom, so only the half-height shift
        // applies.
        setPositionAligned(x,y,Align.left);
    }
    /**
     * Example with scale 1, rotation 0, lineWidth 80, textHeight 20 and Align.center: x moves by
     * -40 and y by +10, so originX/originY become x-40 and y+10.
     */
    public void setPositionAligned(float x, float y, int align){
        this.x = x;
        this.y = y;
        alignment = align ;
        textHeight = getTextHeight();
        lineWidth  = getLineWidth();
        // Offset the anchor along the rotated axes according to the alignment flags
        if ((align & Align.right)!=0){
            Vector2 shift = new Vector2( -scale, 0);
            shift.rotateDeg(getRotation());

            x += shift.x*lineWidth;
            y += shift.y*lineWidth;
        } else if ((align & Align.center)!=0){
            Vector2 shift = new Vector2( -scale*0.5f, 0);
            shift.rotateDeg(getRotation());

            x += shift.x*lineWidth;
            y += shift.y*lineWidth;
        }

        // Bottom shifts up by the full scaled height, top by nothing, and any other alignment by
        // half.
        if ((align & Align.bottom) != 0){
            Vector2 shift = new Vector2( 0, scale);
            shift.rotateDeg(getRotation());

            x += shift.x*textHeight;
            y += shift.y*textHeight;
        } else if ((align & Align.top) == 0){
            Vector2 shift = new Vector2( 0, scale*0.5f);
            shift.rotateDeg(getRotation());

            x += shift.x*textHeight;
            y += shift.y*textHeight;
        }

        this.originX = x;
        this.originY = y;

        updateTransform();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateTransform();
    }

    public void setScale(float scale){
        // Only stored: offsets keep the old scale until the next setPositionAligned or setText,
        // and the matrix keeps it until one of those or setRotation runs.
        this.scale = scale;
    }

    public void setText(String text){
        layout.setText(text,0,0);
        // Laying out new text rebuilds the cached glyph colors, so the stored color is reapplied
        // before re-anchoring.
        setColor(color);
        setPositionAligned(this.x,this.y,this.alignment);
        this.text = text;
    }

    public void updateTransform(){

        // Translate, rotate, then scale, so the label turns and scales around its aligned anchor.
        transform.idt();
        transform.translate(originX, originY, 0.0f);
        transform.rotate(0.0F, 0.0F, 1.0F, getRotation());
        transform.scale(scale, scale, 1.0f);
    }

    public float getTextHeight(){
        // libGDX keeps no layout for text without glyphs, which then measures 0.
        if (layout.getLayouts().size == 0) return 0f;
        return layout.getLayouts().get(0).height;
    }

    public float getLineWidth(){
        if (layout.getLayouts().size == 0 || layout.getLayouts().get(0).runs.size==0) return 0f;
        return layout.getLayouts().get(0).runs.get(0).width;
    }

    public void renderWith(Batch batch){
        renderWithAlpha(batch, 1.0f);
    }

    public void renderWithAlpha(Batch batch, float alpha){
        batch.setTransformMatrix(transform);
        // Alpha above 1 is clamped to 1; lower values pass through unchanged.
        layout.draw(batch, alpha>1.0f ? 1.0f : alpha);
        batch.setTransformMatrix(savedTransform);
    }

    /**
     * Reads the field that setRotation stores; the transform and the offsets take their angle from
     * here.
     */
    float getRotation() {
        return rotation;
    }

    /**
     * Returns the anchor as passed in, not the aligned draw position.
     */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public void setColorRgba(float r, float g, float b, float a){
        this.color.set(r,g,b,a);
        layout.setColors(r,g,b,a);
        layout.setColor(r,g,b,a);
    }
}
