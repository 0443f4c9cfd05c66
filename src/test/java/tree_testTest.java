/*
 * Drives a running tree_test sketch with synthetic mouse events and checks node fields and
 * on-screen pixels. Each test starts a fresh sketch and registers this object for its draw
 * callback, so the pixel at (x, y) is sampled after every frame. The helpers wait on frameCount so
 * that events and reads land on completed frames.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import org.junit.*;
import processing.core.PApplet;

public class tree_testTest {
  static final int WHITE = 0xffffffff, HOVER = 0xff00ddff;
  tree_test s;
  /**
   * Volatile because the test thread writes these fields and the sketch's drawing thread reads and
   * writes them.
   */
  volatile int x, y, color;

  // Called by the sketch after each draw(), so the pixel is read from a finished frame.
  public void draw() {
    color = s.get(x, y);
  }

  /**
   * Waiting two frames ensures at least one full draw ran with the new coordinates before the
   * colour is returned.
   */
  int pixel(int px, int py) throws Exception {
    x = px;
    y = py;
    frames(2);
    return color;
  }

  @Before public void start() throws Exception {
    s = new tree_test();
    PApplet.runSketch(new String[] {"tree_test"}, s);
    s.registerMethod("draw", this);
    // Lets the sketch finish setup and its first draws before any test queries it.
    frames(3);
  }

  @After public void stop() {
    s.dispose();
    // Disposes both the sketch and its window, so each test leaves no window behind.
    s.frame.dispose();
  }

  void frames(int n) throws Exception {
    int end = s.frameCount + n;
    // Stops once frameCount has risen by n, or after about 20000 one-millisecond sleeps, so a
    // stalled sketch cannot hang the test.
    for (int i = 0; s.frameCount < end && i < 20000; i++) Thread.sleep(1);
  }

  void mouse(int id, int x, int y) throws Exception {
    // Press and drag carry the button-one-down modifier, and a move reports no button.
    boolean held = id == MOUSE_PRESSED || id == MOUSE_DRAGGED;
    s.dispatchEvent(new MouseEvent(s, id, System.currentTimeMillis(), held ? BUTTON1_DOWN_MASK : 0,
        x, y, 1, false, id == MOUSE_MOVED ? NOBUTTON : BUTTON1));
    frames(3);
  }

  /**
   * A node's drawn position is its base x/y plus its posX/posY offset.
   */
  void assertAt(tree_test.Node n, int x, int y) {
    assertEquals(x, n.x + n.posX);
    assertEquals(y, n.y + n.posY);
  }

  @Test public void startDrawsRootAndFourChildren() throws Exception {
    assertEquals(690, s.width);
    assertEquals(400, s.height);
    assertEquals(5, s.nodes.length);
    assertAt(s.nodes[0], 50, 50);
    for (int i = 1; i < 5; i++) {
      assertAt(s.nodes[i], 345, 50 * i);
      assertEquals(WHITE, pixel(345, 50 * i));
    }
    // A point away from every node shows the background.
    assertEquals(0xff222222, pixel(600, 350));
  }

  @Test public void hoverHighlightsChildUntilMouseLeaves() throws Exception {
    mouse(MOUSE_MOVED, 345, 150);
    assertTrue(s.nodes[3].over);
    assertEquals(HOVER, pixel(345, 150));
    mouse(MOUSE_MOVED, 600, 350);
    assertFalse(s.nodes[3].over);
    assertEquals(WHITE, pixel(345, 150));
  }

  @Test public void dragChildFollowsMouseInsideWindow() throws Exception {
    tree_test.Node n = s.nodes[2];
    mouse(MOUSE_PRESSED, 345, 100);
    mouse(MOUSE_DRAGGED, 400, 120);
    assertAt(n, 400, 120);
    assertEquals(HOVER, pixel(400, 120));
    // Dragging past the window edge is checked against fixed size and offsets, while the root and
    // nodeX/nodeY stay at 50.
    mouse(MOUSE_DRAGGED, 900, 600);
    assertEquals(35, n.size);
    assertEquals(327, n.posX);
    assertEquals(283, n.posY);
    assertEquals(50, s.nodeX);
    assertEquals(50, s.nodeY);
    assertAt(s.nodes[0], 50, 50);
  }

  @Test public void dragRootMovesEveryLineStart() throws Exception {
    mouse(MOUSE_PRESSED, 50, 50);
    mouse(MOUSE_DRAGGED, 200, 300);
    assertEquals(200, s.nodeX);
    assertEquals(300, s.nodeY);
    assertAt(s.nodes[0], 200, 300);
    assertEquals(HOVER, pixel(200, 310));
  }

  @Test public void releaseDropsHeldNodeWithoutPickingUpAnother() throws Exception {
    tree_test.Node held = s.nodes[1], other = s.nodes[2];
    mouse(MOUSE_PRESSED, 345, 50);
    // Drags the held node onto the other child's position.
    mouse(MOUSE_DRAGGED, 345, 100);
    assertTrue(held.locked);
    assertFalse(other.locked);
    assertEquals(30, other.size);
    mouse(MOUSE_RELEASED, 345, 100);
    assertFalse(held.locked);
    assertEquals(30, held.size);
    assertAt(held, 345, 100);
    assertAt(other, 345, 100);
  }
}
