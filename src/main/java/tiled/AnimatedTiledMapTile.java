/*
 * Map tile that shows one of several static frames depending on wall-clock time, cycling through
 * them by per-frame durations in milliseconds. Each getter that depends on the image, meaning the
 * texture region and the offsets, looks up the current frame on every call, so nothing needs
 * ticking. The setters for those values throw. Id, blend mode, properties and objects belong to
 * the tile itself.
 */
package tiled;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Array;

public class AnimatedTiledMapTile implements TiledMapTile {
   /**
    * Static, so every animated tile counts from the same class-load moment and all animations run
    * in step.
    */
   private static final long startTime = TimeUtils.millis();
   /**
    * Also shared by all instances, and overwritten on every frame lookup.
    */
   private static long stateTime = 0L;
   private int id;
   private BlendMode blendMode = BlendMode.ALPHA;
   private MapObjects objects;
   private MapProperties properties;
   private int[] frameDurations;
   private int frameCount = 0;
   private StaticTiledMapTile[] tiles = null;
   private int totalDuration;

   /**
    * frameTiles must hold at least frameSpec.size entries, and count must not exceed
    * frameTiles.size or the tiles array overflows. totalDuration must end above zero, because
    * getCurrentFrameIndex takes stateTime modulo it.
    */
   public AnimatedTiledMapTile(IntArray frameSpec, Array<StaticTiledMapTile> frameTiles) {
      this.frameCount = frameTiles.size;
      this.tiles = new StaticTiledMapTile[frameTiles.size];
      this.frameCount = frameTiles.size;
      this.frameDurations = frameSpec.toArray();
      this.totalDuration = 0;

      for(int i = 0; i < frameSpec.size; ++i) {
         this.tiles[i] = frameTiles.get(i);
         // totalDuration is the sum of the durations; for example, frames of 100 and 200 ms give a
         // 300 ms cycle.
         this.totalDuration += frameSpec.get(i);
      }

   }

   @Override
   public float getOffsetX() {
      return this.getCurrentTile().getOffsetX();
   }

   @Override
   public void setId(int id) {
      this.id = id;
   }

   @Override
   public MapProperties getProperties() {
      // Created on first request and then reused.
      return this.properties != null ? this.properties : (this.properties = new MapProperties());
   }

   @Override
   public float getOffsetY() {
      return this.getCurrentTile().getOffsetY();
   }

   @Override
   public MapObjects getObjects() {
      return this.objects != null ? this.objects : (this.objects = new MapObjects());
   }

   @Override
   public void setOffsetX(float offsetX) {
      throw new GdxRuntimeException("Cannot set offset of AnimatedTiledMapTile.");
   }

   @Override
   public TextureRegion getTextureRegion() {
      return this.getCurrentTile().getTextureRegion();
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
      // The region comes from whichever frame is current, like the offsets.
      throw new GdxRuntimeException("Cannot set the texture region of AnimatedTiledMapTile.");
   }

   @Override
   public void setOffsetY(float offsetY) {
      throw new GdxRuntimeException("Cannot set offset of AnimatedTiledMapTile.");
   }

   public TiledMapTile getCurrentTile() {
      return this.tiles[this.getCurrentFrameIndex()];
   }

   public int getCurrentFrameIndex() {
      // Walks the frame durations until the remaining time falls inside one frame
      stateTime = TimeUtils.millis() - startTime;
      // Example with durations 100 and 200: 250 ms elapsed gives modTime 250. That exceeds 100, so
      // it drops to 150, and 150 fits the 200 ms frame, so frame 1 is shown.
      int modTime = (int)(stateTime % this.totalDuration);
      int count = 0;

      while(true) {
         if(count >= this.frameDurations.length) {
            throw new GdxRuntimeException("Could not determine current animation frame in AnimatedTiledMapTile.  This should never happen.");
         }

         int duration = this.frameDurations[count];
         // The comparison is inclusive, so a remainder of exactly 100 still returns frame 0.
         if(modTime <= duration) {
            return count;
         }

         modTime -= duration;
         ++count;
      }
   }


}
