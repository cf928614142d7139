// Stand-in for the alpha Processing runtime's BApplet, which no registry serves: only the members
// the sketch calls, each handed on to a Processing 4 PApplet that runs the window.
import processing.core.*;

public class BApplet implements PConstants {
  int width, height, mouseX, mouseY;
  boolean mousePressed, keyPressed;
  char key;
  PGraphics g;

  // Processing 4 calls its setup(), draw() and keyPressed(); they hand on to the sketch's own.
  final PApplet applet = new PApplet() {
    public void setup() { copyState(); BApplet.this.setup(); }
    public void draw() { copyState(); BApplet.this.loop(); }
    public void keyPressed() { copyState(); BApplet.this.keyPressed(); }
  };

  void setup() {}
  void loop() {}
  void keyPressed() {}

  private void copyState() {
    width = applet.width;
    height = applet.height;
    mouseX = applet.mouseX;
    mouseY = applet.mouseY;
    mousePressed = applet.mousePressed;
    keyPressed = applet.keyPressed;
    // Processing 4 reports Shift and the like as CODED; the sketch tests the key code itself.
    key = applet.key == CODED ? (char) applet.keyCode : applet.key;
    g = applet.g;
  }

  // Processing 4 takes size() only in settings(); from setup() the window is resized instead.
  void size(int w, int h) { applet.windowResize(w, h); }
  void smooth() { applet.smooth(); }
  void ellipseMode(int mode) { applet.ellipseMode(mode); }
  void colorMode(int mode, float max) { applet.colorMode(mode, max); }
  void background(float gray) { applet.background(gray); }
  void stroke(float a, float b, float c, float alpha) { applet.stroke(a, b, c, alpha); }
  void line(float x1, float y1, float x2, float y2) { applet.line(x1, y1, x2, y2); }
  float noise(float x, float y, float z) { return applet.noise(x, y, z); }
  void noiseDetail(int octaves, float falloff) { applet.noiseDetail(octaves, falloff); }
  float random(float high) { return applet.random(high); }
  float random(float low, float high) { return applet.random(low, high); }
  void blend(BImage src, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh, int mode) {
    applet.blend(src, sx, sy, sw, sh, dx, dy, dw, dh, mode);
  }
  void saveFrame(String filename) { applet.saveFrame(filename); }
  void delay(int millis) { applet.delay(millis); }
  static float cos(float angle) { return PApplet.cos(angle); }
  static float sin(float angle) { return PApplet.sin(angle); }
  static float abs(float n) { return PApplet.abs(n); }

  /** Starts the sketch class named by args[0] in a Processing 4 window. */
  public static void main(String[] args) throws Exception {
    BApplet sketch = (BApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    PApplet.runSketch(args, sketch.applet);
  }
}
