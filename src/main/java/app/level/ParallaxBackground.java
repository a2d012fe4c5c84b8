/*
 * Draws a layered scrolling backdrop made of a fixed sky and sun, ten mountain sprites that shift
 * against camera movement at per-index rates, any extra sprites, and clouds that drift on their
 * own. The constructor builds everything with random sizes, gaps and speeds. update is called with
 * the elapsed time and the camera x, and moves sprites by the camera delta since its last move.
 * draw then paints them back to front. A mountain's array index sets both its scroll factor and
 * its draw order.
 */
package app.level;

import java.util.Random;

import com.raldavik.mkenin.runner.RunnerGame;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Array;

public class ParallaxBackground {
   Sprite sky;
   Sprite sun;
   Sprite[] mountains;
   Sprite[] clouds;
   float[] cloudSpeeds;
   /**
    * Sentinel meaning no camera position has been seen yet; the first update adopts the camera x,
    * so nothing jumps on the first frame.
    */
   float lastCameraX= -10000;
   int cloudCount=5;

   /**
    * Divisors for camera movement, one per mountains index. A 50 px camera step moves index 0 by 2
    * px (50/25) and index 2 by 6.25 px (50/8), so larger values look farther away.
    */
   float[] scrollFactors = {25, 25,//Far back
                            8,10,  // Foreground
                            8,6,10,6,6,6};

   // Extra sprites that scroll with the last scroll factor
   Array<Sprite> extraSprites = new Array<>();

   public ParallaxBackground(){
      TextureRegion tregion= new TextureRegion(RunnerGame.assetManager.getTexture("sky"));
      // Slots 0 and 1 hold the far copies and slots 2 to 9 the foreground ones, matching the order
      // of scrollFactors.
      mountains=new Sprite[10];
      loadFarMountains(0);
      loadForegroundMountains(2);
      sky=new Sprite(tregion);
      sky.setSize(RunnerGame.screenWidth, 853f);
      sky.setPosition(0f,0f);
      sun=new Sprite(RunnerGame.assetManager.getTexture("sun"));
      sun.setSize(568.6667f, 489.05334f);
      sun.setCenter(RunnerGame.halfScreenWidth + 398.06668f
              ,726.62964f);

      clouds=new Sprite[cloudCount];
      cloudSpeeds=new float[cloudCount];

      int cloudTextureIndex = 1;
      // Range for how far each cloud sits below y 853. Random.nextInt needs a positive bound, so
      // halfScreenHeight must be at least 2.
      int rand = (int) RunnerGame.halfScreenHeight / 2;

      float lastCloudXPosition = 100 + new Random().nextInt(100);
      for (int i = 0; i < cloudCount; i++) {
         Texture cloudTexture = RunnerGame.assetManager.getTexture("cloud_" + cloudTextureIndex);
         float cloudXSpeed = 10+new Random().nextInt(10);

         cloudSpeeds[i] = cloudXSpeed;
         clouds[i] = new Sprite(cloudTexture);
         // Dividing by .7 scales each cloud to about 1.43 times its texture size.
         clouds[i].setSize(cloudTexture.getWidth() / .7f, cloudTexture.getHeight() / .7f);
         clouds[i].setPosition(lastCloudXPosition, 853f - new Random().nextInt(rand) - 80);
         cloudTextureIndex++;
         if (cloudTextureIndex > 3) // 3 cloud textures to choose from
            cloudTextureIndex = 1;
         // The next cloud starts 120 px, plus up to a third of half the screen width, further
         // right.
         lastCloudXPosition = lastCloudXPosition +
                 (float) (new Random().nextInt((int) RunnerGame.halfScreenWidth / 3) + 120);
      }
   }
   void loadFarMountains(int idx0){
      Texture temp = RunnerGame.assetManager.getTexture("far_mountains");
      TextureRegion tregion= new TextureRegion(temp);
      for (int i=0;i<2;i++){
         mountains[idx0+i]=new Sprite(tregion);
         float aspectRatio=((float)temp.getWidth())/temp.getHeight();
         // Full screen width, at 70 percent of the height the texture's aspect ratio would give.
         mountains[idx0+i].setSize(RunnerGame.screenWidth, RunnerGame.screenWidth/aspectRatio*.7f);
         // The copies sit at x 0 and at screenWidth - 20, so they overlap by 20 px with no seam.
         mountains[idx0+i].setPosition(RunnerGame.screenWidth*i-i*20,0);
      }
   }
   //Foreground mountains
   void loadForegroundMountains(int idx0){
      float lastPos=-150.3f;
      int idx=0;
    for(int i=0;i<8;i++) {
       Texture temp = RunnerGame.assetManager.getTexture("foreground_mountain_" + idx);
       float fscale = 1.2f+ new Random().nextInt(30)* .01f;
       float w = temp.getWidth()*fscale
               , h = temp.getHeight()*fscale;
       mountains[idx0 + i] = new Sprite(temp);
       mountains[idx0 + i].setSize(w, h);
       // Sunk below the bottom edge by 35 percent of the unscaled texture height.
       mountains[idx0 + i].setPosition(lastPos,-temp.getHeight()*.35f);
       // Each start advances by the width, minus 10 percent of it, minus 21.8 to 119.9 px, so
       // neighbours overlap; a 500 px mountain advances 330.1 to 428.2 px.
       lastPos += w-(2+new Random().nextInt(10))*10.9f-w*.1f;
       idx++;
       if(idx>2) idx=0;
    }
      // Shuffle the first six foreground mountains
      for(int i=0;i<6;i++){
         // Swapping array slots keeps each sprite's position but changes its draw order and the
         // scroll factor it gets. Slots 6 and 7 are never swapped.
         int r=new Random().nextInt(6);
         Sprite actor = mountains[r+idx0];
         mountains[r+idx0]=mountains[i+idx0];
         mountains[i+idx0]=actor;
      }
   }
   public void draw(SpriteBatch batch ){
      sky.draw(batch);
      sun.draw(batch);
      // Later indices paint on top, so the foreground mountains cover the far ones.
      for(int i=0;i< mountains.length;i++) {
         mountains[i].draw(batch);
      }

      for(Sprite actor:extraSprites){
         actor.draw(batch);
      }
      //Clouds are drawn with their own tint
      batch.setColor(Color.WHITE);
      for(int i=0;i<cloudCount;i++) {
         clouds[i].draw(batch);
      }

   }

   public void update(float dt,float cameraPosX) {

      if (lastCameraX == -10000) lastCameraX = cameraPosX;

      if (cameraPosX != lastCameraX) {
         float dx = cameraPosX - lastCameraX;
         if (dx > 0) {
            for (int i = 0; i < mountains.length; i++) {
               mountains[i].translate(-dx / scrollFactors[i], 0);
               // Only the two far layers wrap. Once one leaves the screen on the left, it moves past
               // the other copy, overlapping it by 20 px as they start.
               if (i < 2) {
                  if ((mountains[i].getX() + mountains[i].getWidth()) <= 0) {
                     // Example: a width of 1000 puts the copies at 0 and 980. When the first
                     // copy's right edge reaches 0, it jumps 1960 px and lands 20 px before the
                     // right end of the other copy.
                     mountains[i].translate(2 * (mountains[i].getWidth() - 20), 0);
                  }
               }
            }
         } else {
            for (int i = 0; i < mountains.length; i++) {
               mountains[i].translate(-dx / scrollFactors[i], 0);
               if (i < 2) {
                  if ((mountains[i].getX()) > RunnerGame.screenWidth) {
                     // The layer moves before the other copy, overlapping it by 20 px, and re-enters
                     // from the left.
                     mountains[i].translate(-2 * (mountains[i].getWidth() - 20), 0);
                  }
               }
            }
         }

            //Extra sprites use the last scroll factor
         for(Sprite extraMountain : extraSprites){
            // Extra sprites never wrap; they only follow the camera at the last factor, 6.
            extraMountain.translate(-dx / scrollFactors[scrollFactors.length-1],0);
         }

         // Stored only after a move, so the next delta is measured from this position.
         lastCameraX = cameraPosX;
      }

      for (int i = 0; i < cloudCount; i++) {
         // Clouds drift left at 10 to 19 px per second of dt even when the camera is still.
         clouds[i].translate(-cloudSpeeds[i] * dt, 0);
         if ((clouds[i].getX() + clouds[i].getWidth()) <= 0) {
            int rand = (int) RunnerGame.halfScreenHeight / 2;
            // Once a cloud is fully off the left edge, it jumps right by a screen width plus its
            // own width plus up to 99 px, then gets a new height and speed.
            clouds[i].translate(RunnerGame.screenWidth + clouds[i].getWidth() + new Random().nextInt(100), 0);
            clouds[i].setPosition(clouds[i].getX() , 853f - new Random().nextInt(rand) - 20);
            cloudSpeeds[i] = 10 + new Random().nextInt(10);
         }
      }
   }


}
