// Stand-in for the alpha Processing runtime's BImage, which no registry serves: a Processing 4
// PImage with the two calls the sketch makes under their old names.
import processing.core.*;

public class BImage extends PImage {
  // Processing 4 always scales images with bilinear filtering, as smooth = true asks.
  boolean smooth;

  BImage(int width, int height) { super(width, height); }

  /** Copies a part of src, scaled, into a part of this image. */
  void replicate(PImage src, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
    copy(src, sx, sy, sw, sh, dx, dy, dw, dh);
  }

  /** Makes img (its blue channel) the alpha channel of this image. */
  void alpha(PImage img) { mask(img); }
}
