package app.widgets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import sprite.SpriteAsset;
import w3.Loader;

/**
 * Loader of a Spriter asset's images as Sprites, each on its own linear-filtered texture, which
 * dispose frees again.
 */
public class SpriteWidget extends Loader<Sprite> {

    public SpriteWidget(SpriteAsset asset) {
        super(asset);
    }

    @Override
    protected Sprite loadResource(FileHandle file) {
        Texture texture = new Texture(file);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new Sprite(texture);
    }

    @Override
    protected void disposeResource(Sprite sprite) {
        sprite.getTexture().dispose();
    }
}
