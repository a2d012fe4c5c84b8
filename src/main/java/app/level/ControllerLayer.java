/*
 * Level world that builds its layer context as a LevelSpawner and forwards toggles and spawn
 * requests to it. createLayers must run before any spawn method, because each spawn method casts
 * context to LevelSpawner and calls it. The cast only holds while context is the spawner created
 * here.
 */
package app.level;

import com.raldavik.mkenin.runner.RunnerGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ControllerLayer extends LevelWorld {
   public ControllerLayer(RunnerGame game) {
      super(game);
   }

   @Override
   protected boolean onToggle(int group, boolean destroy, boolean reverse,float speedMul,int linkedgroup) {
      // The toggle passes through unchanged.
      return context.onToggle(group, destroy,reverse,speedMul,linkedgroup);
   }

   @Override
   protected void createLayers(int count, SpriteBatch batch) {
      // Takes world and levelWidth from LevelWorld as they are at the moment of this call.
      context = new LevelSpawner(game, world,count,levelWidth,batch);
   }

   public void spawnBallSpikeAt(int id, float x, float y, int layer, boolean ads) {
      ((LevelSpawner)context).spawnBallSpikeAt(id,x,y,layer, ads);
   }
   public void spawnMagnetAt(int id, float x, float y, int layer, boolean ads) {
      ((LevelSpawner)context).spawnMagnetAt(id,x,y,layer, ads);
   }
   public void spawnTryMaskAt(int id, float x, float y, int layer) {
      ((LevelSpawner)context).spawnTryMaskAt(id,x,y,layer);
   }
   public void scatterChestItems(int chestId) {
      ((LevelSpawner)context).scatterChestItems(chestId);
   }


}
