package parser;

import model.OneDtEntity;

/**
 * Turns a One DT label into its entity. The token is opaque, so it is kept as given.
 */
public final class OneDtParser {
   public static OneDtEntity parse(String label) {
      // Nothing is checked: any label, null included, makes an entity.
      return new OneDtEntity(label);
   }
}
