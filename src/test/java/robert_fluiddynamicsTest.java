/*
 * Runs one shared sketch in a Processing window whose sketch path is an emptied target folder,
 * then drives it by posting mouse and key events to its PApplet. Each test waits on the frame
 * counter before reading the sketch's fields or counting the frames it saved. State such as mouse
 * position and the lines flag carries from one test into the next.
 */
import static org.junit.Assert.*;

import java.io.File;
import org.junit.*;
import org.junit.rules.Timeout;
import processing.core.*;
import processing.event.*;

/** Starts the sketch as BApplet.main does, under Xvfb, and drives it with posted events. */
public class robert_fluiddynamicsTest {
  @ClassRule public static Timeout timeout = Timeout.seconds(600);

  static final File folder = new File("target/sketch");
  static robert_fluiddynamics sketch;

  @BeforeClass public static void start() throws Exception {
    folder.mkdirs();
    // Old saved frames are deleted so that saved() counts only this run's files; mkdirs runs first
    // so listFiles has a folder to read.
    for (File f : folder.listFiles()) f.delete();
    sketch = new robert_fluiddynamics();
    // The sketch path makes saveFrame write into the folder that saved() scans.
    PApplet.runSketch(new String[] {"--sketch-path=" + folder.getAbsolutePath(), "robert_fluiddynamics"}, sketch.applet);
    // Two frames guarantee setup has run and at least one draw has finished.
    frames(2);
  }

  // An event is handled at the start of a frame: n frames later, n - 1 whole frames have seen it.
  static void frames(int n) throws InterruptedException {
    // With frameCount 10 and n 3, this returns once frameCount reaches 13.
    int end = sketch.applet.frameCount + n;
    while (sketch.applet.frameCount < end) Thread.sleep(20);
  }

  static void mouse(int action, int x, int y) {
    sketch.applet.postEvent(new MouseEvent(null, 0, action, 0, x, y, PConstants.LEFT, 1));
  }

  static void type(char key, int keyCode) throws InterruptedException {
    sketch.applet.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, keyCode));
    // Holding the key across three frames lets at least two draws see it pressed.
    frames(3);
    sketch.applet.postEvent(new KeyEvent(null, 0, KeyEvent.RELEASE, 0, key, keyCode));
    frames(2);
  }

  static int saved() {
    // Only names like fur-0042.tga count; other files in the folder are ignored.
    return folder.list((dir, name) -> name.matches("fur-\\d{4}\\.tga")).length;
  }

  @Test public void startsTheFurUnderItsGlowIn400By600() {
    assertEquals(400, sketch.applet.width);
    assertEquals(600, sketch.applet.height);
    // The screen, replicated into the overlay and masked by itself.
    assertEquals(PConstants.ARGB, sketch.overlay.format);
    int lit = 0;
    for (int p : sketch.overlay.pixels) if ((p & 0xffffff) != 0) lit++;
    assertTrue(lit > 50);
  }

  @Test public void mouseOffsetFromTheCentreScrollsTheField() throws Exception {
    // x 0 lies 200 pixels left of the 400-wide window's centre.
    mouse(MouseEvent.MOVE, 0, 300);
    frames(2);
    assertEquals(20, sketch.xSpeed, 0);
    float x = sketch.xCount;
    frames(2);
    assertTrue(sketch.xCount >= x + 20);

    mouse(MouseEvent.MOVE, 200, 300);
    frames(2);
    x = sketch.xCount;
    frames(2);
    assertEquals(x, sketch.xCount, 0);
  }

  @Test public void pressingTheMouseZoomsInAndReleasingZoomsOut() throws Exception {
    mouse(MouseEvent.PRESS, 200, 300);
    frames(3);
    float in = sketch.noiseScale;
    assertTrue(in > 0.008f && in < 0.02f);
    mouse(MouseEvent.RELEASE, 200, 300);
    frames(3);
    assertTrue(sketch.noiseScale < in && sketch.noiseScale > 0.005f);
  }

  @Test public void spaceTogglesTheVectorLines() throws Exception {
    boolean before = sketch.lines;
    type(' ', 32);
    assertEquals(!before, sketch.lines);
    type(' ', 32);
    assertEquals(before, sketch.lines);
  }

  @Test public void holdingShiftSavesEachFrame() throws Exception {
    int before = saved();
    type((char) PConstants.CODED, PConstants.SHIFT);
    // Two held frames give at least two saved files.
    assertTrue(saved() >= before + 2);
    PImage frame = sketch.applet.loadImage(folder.listFiles()[0].getPath());
    assertEquals(400, frame.width);
    assertEquals(600, frame.height);
  }

  @Test public void anotherKeyNeitherTogglesTheLinesNorSavesAFrame() throws Exception {
    boolean lines = sketch.lines;
    int before = saved();
    type('a', 65);
    assertEquals(lines, sketch.lines);
    assertEquals(before, saved());
  }
}
