/**
 * Holds one LED dot's screen rectangle and the lit flag that ScrollCanvas toggles and paints.
 */
public final class LedPixel {
   public int x, y, width, height;
   private boolean lit;
   
   public LedPixel(int color, boolean lit) {
   }
   
   
   public final void setLit(boolean lit) {
      this.lit = lit;
   }
   
   
   public final boolean getLit() {
      return lit;
   }
}
