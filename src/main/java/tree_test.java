/*
 * Draws an interactive tree of five circles with a line from a root circle to each of the others,
 * and lets the user drag any one circle at a time. Each frame, draw calls update then display on
 * every Node. update decides hover and press state unless some node is locked, then moves the
 * pressed node toward the mouse, clamped by lock. mouseReleased clears every lock, and only then
 * can another node be grabbed.
 */
import processing.core.PApplet;
import processing.core.PFont;

public class tree_test extends PApplet {

  Node[] nodes;
  PFont f;
  /**
   * nodeX and nodeY hold the root node's position; every node draws its line from here, so
   * dragging node 0 moves all edges.
   */
  int num, nodeX =  50, nodeY = 50;

  public void setup() {
    size(690, 400);
    num = 5;
    nodes = new Node[num];
    f = createFont("Arial", 16, true);
    nodes[0] = new Node(nodeX, nodeY, 30, "uzol_0", nodes);
    // Non-root nodes share anchor x = width/2 and sit at y = 50, 100, 150, 200, and dragging is
    // stored as posX/posY offsets from that anchor.
    for (int i = 1; i < num; i++)
      nodes[i] = new Node(width / 2, i * 50, 30, "uzol_" + i, nodes);
  }

  public void draw() {
    background(0xff222222);
    for (int i = 0; i < num; i++) {
      textFont(f, 5);
      nodes[i].update();
      nodes[i].display();
    }
  }

  public void mouseReleased() {
    for (int i = 0; i < num; i++)
      nodes[i].releaseEvent();
  }

  class Node {
    int x, y, boxx, boxy, posX, posY, size, minsize;
    String meno;
    boolean over, press, locked = false, otherslocked = false;
    Node[] others;
    Node(int tmpX, int tmpY, int tmpS, String name, Node[] others_) {
      x = tmpX;
      y = tmpY;
      size = tmpS;
      minsize = size;
      meno = name;
      boxx = x + posX;
      boxy = y + posY;
      others = others_;
    }
    public void update() {
      boxx = x + posX;
      boxy = y + posY;
      // The scan includes this node itself, so once it locks, the press checks are skipped, press
      // stays true and size grows by 5 only once per grab.
      for (int i = 0; i < others.length; i++) {
        if (others[i].locked) {
          otherslocked = true;
          break;
        } 
        else {
          otherslocked = false;
        }
      }
      if (!otherslocked) {
        overEvent();
        pressEvent();
      }
      if (press) {
        if (meno == "uzol_0") {
          nodeX = x = lock(mouseX, 0, width);
          nodeY = y = lock(mouseY, 0, height);
        } 
        else {
          // With width 690 and size 30, mouseX 10 gives -335, which is clamped to -330, so the
          // centre sits at x 15 and the circle stays on screen.
          posX = lock(mouseX - width/2, -width/2 + size/2, width/2 - size/2 - 1);
          posY = lock(mouseY - y, 0 - y +size/2, height - y - size/2);
        }
      }
    }
    public void overEvent() {
      if (overRect(boxx - size/2, boxy - size/2, size, size) ) {
        over = true;
      } 
      else {
        over = false;
      }
    }
    public void pressEvent() {
      if ((over && mousePressed) || locked) {
        press = true;
        locked = true;
        size += 5;
      } 
      else {
        press = false;
      }
    }
    public void releaseEvent() {
      locked = false;
      if (over && size > minsize)
        size -= 5;
    }
    public void display() {
      ellipseMode(CENTER);
      line(nodeX, nodeY, x + posX, y + posY);
    
      fill(255);
      stroke(0);

      if (meno == "uzol_0")
        ellipse(nodeX, nodeY, size, size);
      else
        ellipse(boxx, boxy, size, size);

      if (over || press) {
        fill(0xff00ddff);
        if (meno == "uzol_0")
          ellipse(nodeX, nodeY, size, size);
        else
          ellipse(boxx, boxy, size, size);
        textFont(f, 16);
        fill(0);
        text(meno, boxx+ size, boxy + 8);
      }
    }
  }

  /**
   * Bounds are inclusive, so a pointer exactly on the square's edge counts as over.
   */
  public boolean overRect(int x, int y, int width, int height) {
    if (mouseX >= x && mouseX <= x+width && 
      mouseY >= y && mouseY <= y+height) { 
      return true;
    } 
    else {
      return false;
    }
  }

  public int lock(int val, int minv, int maxv) { 
    return min(max(val, minv), maxv);
  }

    static public void main(String args[]) {
    	// The sketch starts full screen with these colours, and any command-line arguments are
    	// appended after the sketch name.
    	String[] appletArgs = {"--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "tree_test" };
    	if (args != null) {
    	PApplet.main(concat(appletArgs, args));
    	} else {
    	PApplet.main(appletArgs);
    	}
    	}
  }
