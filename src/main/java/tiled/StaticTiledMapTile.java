/*
 * Map tile holding a single texture region with settable offsets, id and blend mode, all stored as
 * plain fields. The animated tile uses these tiles as its frames and reads the current one's
 * region and offsets.
 */
package tiled;

import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class StaticTiledMapTile implements TiledMapTile {
   private int id;
   private BlendMode blendMode;
   private MapObjects objects;
   private MapProperties properties;
   private TextureRegion textureRegion;
   private float offsetX;
   private float offsetY;

   public StaticTiledMapTile(TextureRegion textureRegion) {
      // Blend mode starts as ALPHA, and the offsets and id start at zero.
      this.blendMode = BlendMode.ALPHA;
      this.textureRegion = textureRegion;
   }

   @Override
   public float getOffsetX() {
      return this.offsetX;
   }

   @Override
   public void setId(int id) {
      this.id = id;
   }

   @Override
   public MapProperties getProperties() {
      // Properties and objects are created on first request and then reused, so these getters
      // never return null.
      return this.properties != null ? this.properties : (this.properties = new MapProperties());
   }

   @Override
   public float getOffsetY() {
      return this.offsetY;
   }

   @Override
   public MapObjects getObjects() {
      return this.objects != null ? this.objects : (this.objects = new MapObjects());
   }

   @Override
   public void setOffsetX(float offsetX) {
      this.offsetX = offsetX;
   }

   @Override
   public TextureRegion getTextureRegion() {
      return this.textureRegion;
   }

   @Override
   public int getId() {
      return this.id;
   }

   @Override
   public BlendMode getBlendMode() {
      return this.blendMode;
   }

   @Override
   public void setBlendMode(BlendMode blendMode) {
      this.blendMode = blendMode;
   }

   @Override
   public void setTextureRegion(TextureRegion textureRegion) {
      this.textureRegion = textureRegion;
   }

   @Override
   public void setOffsetY(float offsetY) {
      this.offsetY = offsetY;
   }
}
