package app.widgets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Loader;

/**
 * Loader of a Spriter asset's images as Sprites, each on its own linear-filtered texture, which
 * dispose frees again.
 */
public class SpriteWidget extends Loader<Sprite> {

    public SpriteWidget(Data asset) {
        super(asset);
    }

    @Override
    protected Sprite loadResource(FileHandle file) {
        // Each image gets a texture of its own, so disposing one sprite's texture never affects
        // another sprite.
        Texture texture = new Texture(file);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new Sprite(texture);
    }

    @Override
    protected void disposeResource(Sprite sprite) {
        // Frees the texture that loadResource made for this sprite alone.
        sprite.getTexture().dispose();
    }
}
