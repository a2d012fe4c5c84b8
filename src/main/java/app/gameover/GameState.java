package app.gameover;

/**
 * Result of a level passed into the {@link GameOverScreen}.
 */
public class GameState {
  /**
   * The number of stars earned, from 0 to 3. A value above 3 would overflow the star arrays in
   * GameOverScreen.
   */
  public byte stars;
  public int coins;
  public int score;

  public void reset() {
    stars = 0;
    coins = 0;
    score = 0;
  }
}
