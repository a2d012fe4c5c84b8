package app.level;

import com.raldavik.mkenin.runner.RunnerGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The spawn methods cast context to LevelSpawner, so they only work after createLayers has run.
 */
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
   protected void createLayers(int foregroundIndex, SpriteBatch backgroundBatch) {
      context = new LevelSpawner(game, world,foregroundIndex,levelWidth,backgroundBatch);
   }

   public void startSequence(int x, float y, float width, int height, boolean vertical) {
      ((LevelSpawner)context).spawnCrate(x,y,width,height, vertical);
   }
   public void queueSequence(int x, float y, float width, int height, boolean vertical) {
      ((LevelSpawner)context).spawnMagnetBox(x,y,width,height, vertical);
   }
   public void moveActor(int id, float x, float y, int fgIdx) {
      ((LevelSpawner)context).spawnTryMaskAt(id,x,y,fgIdx);
   }
   public void removeActor(int fgIdx) {
      ((LevelSpawner)context).scatterChestItems(fgIdx);
   }


}
