/*
 * Runs a Minesweeper game in an applet. init reads the parameters, loads images and sounds shared
 * by all instances and starts a daemon ticker; each new game scatters mines into board with
 * neighbour counts. The mouse callbacks press, mark, reveal and chord cells, with row, col and
 * push drawing a pressed preview, and paint redraws the frame, the counters and the clipped cells.
 * The ticker shares state: synchronized startTimer, stop and start change it, and notifyAll wakes
 * run to redraw the seconds.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public final class jmapplet extends Applet implements Runnable {

  public static final int BEGINNER     = 0;
  public static final int INTERMEDIATE = 1;
  public static final int EXPERT       = 2;
  public static final int CUSTOM       = 3;

  /**
   * state % 3 folds PLAY into NEW, so both accept field clicks and show button frame 0; STOP folds
   * into LOST's frame.
   */
  private static final int NEW  = 0;
  private static final int LOST = 1;
  private static final int WON  = 2;
  private static final int PLAY = 3;
  private static final int STOP = 4;

  // While a press is held, down names the button frame: FIELD for a cell, BUTTON for the button.
  private static final int NONE   =  0x00;
  private static final int FIELD  =  0x03;
  private static final int BUTTON =  0x04;

  /**
   * True when the press began on the face button; drag and release then track only the button.
   */
  private boolean         buttoned;
  private int             state;
  private int             down;
  /**
   * Flagged cells; the left counter shows mines - flags, which is negative when flags outnumber
   * mines.
   */
  private int             flags;
  private int             seconds;
  /**
   * Safe cells still hidden; the game is won when revealField brings it to zero.
   */
  private int             left;
  // Low nibble: neighbour count (9 = mine); 0x10 flag, 0x20 question mark, 0x30 revealed
  private int[][]         board;
  private long            startTime;
  private long            stopTime;
  private Thread          ticker;
  /**
   * Modulus for cycling marks: 0x30 steps blank, flag, question mark; 0x20 steps only blank and
   * flag.
   */
  private int             marks;
  private int             game;
  private int             rows;
  private int             cols;
  private int             mines;
  private int             width;
  private int             height;
  private int             row;
  private int             col;
  /**
   * Preview radius from inField: 0 none, 1 the cell itself, 2 the 3x3 block around row, col.
   */
  private int             push;
  private jmimage         tfields;

  private static jmimage  buttons;
  private static jmimage  digits;
  private static jmimage  fields;
  private static jmimage  tields;
  private static AudioClip won;
  private static AudioClip lost;
  /**
   * Image source for jmimage: a jm11 if reflection could create one, otherwise the first applet
   * that loaded images.
   */
  private static Applet   applet;

  public jmapplet() {
    setBackground(Color.lightGray);
  }

  public void destroy() {
    ticker.interrupt();
  }

  /**
   * Draws nw along the top and left edges and se along the bottom and right, shifted one pixel, so
   * swapping the two colours gives the opposite bevel.
   */
  private static void draw3DBorder(Graphics g,
      int x, int y, int w, int h, Color nw, Color se) {

    g.setColor(nw);
    g.drawLine(x, y, x, y + h);
    g.drawLine(x, y, x + w, y);

    x++;
    y++;

    g.setColor(se);
    g.drawLine(x + w, y, x + w, y + h);
    g.drawLine(x, y + h, x + w, y + h);
  }

  public String getAppletInfo() {
    return "Minesweeper Applet © 1998 Sam Example";
  }

  public int getCols() {
    return cols;
  }

  public boolean getFields() {
    return tfields == tields;
  }

  public int getGame() {
    return game;
  }

  private static int getInteger(int value, int min, int max) {

    if (value < min) return min;
    if (value > max) return max;
    return value;
  }

  /**
   * Missing or non-numeric parameters yield 0, which newCustom raises to its minimum.
   */
  private int getInteger(String name) {

    try {
      return Integer.parseInt(getParameter(name));
    }
    catch (Exception e) {
      return 0;
    }
  }

  public boolean getMarks() {
    return marks == 0x30;
  }

  public int getMines() {
    return mines;
  }

  public Dimension getMinimumSize() {
    return new Dimension(width, height);
  }

  public String[][] getParameterInfo() {

    return new String[][] {
      {"level", "String", "Beginner, Intermediate "
                          + "or Expert"},
      {"rows", "int", "Rows 8-24"},
      {"cols", "int", "Columns 8-30"},
      {"mines", "int", "Mines 10+"},
      {"marks", "boolean", "Use ? marks"},
      {"graphics", "boolean", "Use old graphics"}
    };
  }

  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  public int getRows() {
    return rows;
  }

  public int getTime() {
    return seconds;
  }

  /**
   * Only complete images reach the default handler, which repaints; partial updates return true
   * without repainting so notifications keep coming.
   */
  public boolean imageUpdate(Image image, int flags,
      int x, int y, int width, int height) {

    if ((flags & ALLBITS) != 0) {
      if (!super.imageUpdate(image, flags,
                             x, y, width, height)) return false;
    }
    return true;
  }

  /**
   * The two x tests mean width/2 - 12 <= x < width/2 + 12, the 24-pixel button centred
   * horizontally; meta (right) presses never count.
   */
  private boolean inButton(Event e, int x, int y) {

    if (!e.metaDown() && y >= 16 && y < 40
        && x + x + 24 >= width
        && x + x - 24 <  width) return true;

    return false;
  }

  // Returns the push radius: 1 for a single field, 2 for the 3x3 block around it
  private int inField(Event e, int x, int y) {

    // Cells are 16 pixels from (12, 55), and - binds tighter than >>, so x = 44, y = 71 gives col
    // 2, row 1.
    if (x >= 12 && y >= 55 && x < width - 12
        && y < height - 12) {

      col = x - 12 >> 4;
      row = y - 55 >> 4;

      if (e.metaDown()) return 2;
      return 1;
    }
    return NONE;
  }

  public void init() {

    ticker = new Thread(this, "Ticker");
    ticker.setDaemon(true);
    ticker.start();

    if (won == null
        && (won = getAudioClip(getCodeBase(), "jmwon.au"))
                                               != null) {
      won.play();
      won.stop();
    }

    if (lost == null
        && (lost = getAudioClip(getCodeBase(), "jmlost.au"))
                                                != null) {
      lost.play();
      lost.stop();
    }

    if (buttons == null)
      buttons = loadImage("button",  5,  0, 24, 24);

    if (digits == null)
      digits  = loadImage("digit",  11,  0, 13, 23);

    if (tields == null)
      tields  = loadImage("tield",  16, 12, 16, 16);

    if (fields == null)
      fields  = loadImage("field",  16, 12, 16, 16);

    tfields = "true".equalsIgnoreCase(
                 getParameter("graphics")) ? tields : fields;
    setMarks("true".equalsIgnoreCase(
                 getParameter("marks")));

    String level = getParameter("level");

    // No level means Beginner; an unrecognised one builds a custom game from the rows, cols and
    // mines parameters.
    if (level == null
        || "Beginner".equalsIgnoreCase(level)) {
      newBeginner();
    }
    else if ("Intermediate".equalsIgnoreCase(level)) {
      newIntermediate();
    }
    else if ("Expert".equalsIgnoreCase(level)) {
      newExpert();
    }
    else newCustom(getInteger("rows"),
                   getInteger("cols"), getInteger("mines"));
  }

  public boolean isFocusTraversable() {
    return true;
  }

  /**
   * The first call tries a jm11 made by reflection so images come from the classpath; on failure
   * this applet becomes the image source for later calls.
   */
  private jmimage loadImage(String name, int frames,
                            int dX, int width, int height) {

    if (applet == null) {

      try {
        return new jmimage(this,
                           applet = (Applet)
                           Class.forName("jm11").newInstance(),
                           name, frames, dX, width, height);
      }
      catch (Exception x) {

        x.printStackTrace();
        applet = this;
      }
    }
    return new jmimage(this, applet,
                       name, frames, dX, width, height);
  }

  public Dimension minimumSize() {
    return new Dimension(width, height);
  }

  public boolean mouseDown(Event e, int x, int y) {

    Graphics g = getGraphics();

    if (buttoned = inButton(e, x, y)) {
      down = BUTTON;
      paintButton(g);
      g.dispose();
      return true;
    }

    if (state % 3 == NEW) {

      // A right press on a hidden cell changes its mark at once with no preview; on a revealed
      // cell it falls through to a chord preview.
      if ((push = inField(e, x, y)) == 2
          && board[row][col] < 0x30) {

        // Uncount before and recount after, so flags follows the flag bit.
        if ((board[row][col] & 0x10) != 0) flags--;

        // Cycle unrevealed field through blank, flag and (if enabled) question mark
        board[row][col] += 0x10;
        // The modulus keeps the count nibble: with marks 0x30 a cell counting 2 goes 0x02, 0x12,
        // 0x22, then 0x32 % 0x30 = 0x02; with 0x20, 0x22 % 0x20 = 0x02.
        board[row][col] %= marks;

        if ((board[row][col] & 0x10) != 0) flags++;

        paintFlags(g, 17, 16);
        repaint((col << 4) + 12, (row << 4) + 55, 16, 16);

        push = NONE;
      }
      else {
        down = FIELD;
        paintButton(g);
        repaintPush();
      }
    }
    g.dispose();
    return true;
  }

  public boolean mouseDrag(Event e, int x, int y) {

    if (buttoned) {
      int i = inButton(e, x, y) ? BUTTON : NONE;

      if (down != i) {
        down = i;
        Graphics g = getGraphics();
        paintButton(g);
        g.dispose();
      }
    }
    else if (down == FIELD) {

      repaintPush();
      push = inField(e, x, y);
      repaintPush();
    }
    return true;
  }

  public boolean mouseUp(Event e, int x, int y) {

    if (buttoned) {

      if (inButton(e, x, y)) newGame();
    }
    else if (down == FIELD) {

      repaintPush();

      // inField moves row and col to the release cell; releases outside the field do nothing.
      if (inField(e, x, y) > NONE) switch (push) {

      case 1:

        // The first reveal starts the clock, so a mine hit on that click still finds state PLAY.
        startTimer();
        revealField(row, col);
        break;

      case 2:

        // Reveal neighbours once the flags around a revealed number match it
        int i = board[row][col];

        for (int r = Math.max(0, row - 1);
             r < Math.min(rows, row + 2); r++) {

          for (int c = Math.max(0, col - 1);
               c < Math.min(cols, col + 2); c++) {

            if ((board[r][c] & 0x30) == 0x10) i--;
          }
        }

        if (i == 0x30) {

          for (int r = Math.max(0, row - 1);
               r < Math.min(rows, row + 2); r++) {

            for (int c = Math.max(0, col - 1);
                 c < Math.min(cols, col + 2); c++) {

              revealField(r, c);
            }
          }
        }
        i = board[row][col];

        // Flag all neighbours once the hidden ones around a number must all be mines
        if (i > 0x30) {

          for (int r = Math.max(0, row - 1);
               r < Math.min(rows, row + 2); r++) {

            for (int c = Math.max(0, col - 1);
                 c < Math.min(cols, col + 2); c++) {

              // Each hidden neighbour, flagged or not, takes one off; reaching 0x30 means all of
              // them must be mines.
              if (board[r][c] < 0x30) i--;
            }
          }

          if (i == 0x30) {

            for (int r = Math.max(0, row - 1);
                 r < Math.min(rows, row + 2); r++) {

              for (int c = Math.max(0, col - 1);
                   c < Math.min(cols, col + 2); c++) {

                // Unmarked and question-marked cells become flags, keeping their count nibble;
                // existing flags are untouched.
                if ((board[r][c] & 0x10) == 0) {
                  board[r][c] &= 0x0F;
                  board[r][c] |= 0x10;
                  flags++;
                }
              }
            }
          }

          Graphics g = getGraphics();
          paintFlags(g, 17, 16);
          g.dispose();
        }
        break;
      }
      // The repaint requested above runs later, so with push cleared the cells draw unpressed.
      push = NONE;
    }

    if (down != NONE) {
      down = NONE;
      Graphics g = getGraphics();
      paintButton(g);
      g.dispose();
    }
    return true;
  }

  /**
   * Mines go to random cells, retrying duplicates; each stores 9 and raises every non-mine
   * neighbour, so a cell beside two mines ends at 2. A free cell always remains because mines stay
   * below the cell count.
   */
  public void newGame() {

    state = NEW;
    down  = NONE;
    flags = 0;
    seconds = 0;
    left  = rows * cols - mines;

    board = new int[rows][cols];

    for (int i = 0; i < mines; ) {

      int r = (int) (Math.random() * rows);
      int c = (int) (Math.random() * cols);

      if (board[r][c] != 9) {

        board[r][c] = 9;

        for (int x = Math.max(0, r - 1);
             x < Math.min(rows, r + 2); x++) {

          for (int y = Math.max(0, c - 1);
               y < Math.min(cols, c + 2); y++) {

            if (board[x][y] < 9) board[x][y]++;
          }
        }
        i++;
      }
    }

    repaint();
  }

  public void newBeginner() {
    game = BEGINNER;
    newGame(8, 8, 10);
  }

  public void newCustom(int rows, int cols, int mines) {

    game = CUSTOM;
    // Clamping turns zeros from missing parameters into 8 rows, 8 columns and 10 mines; mines are
    // capped at (rows - 1) * (cols - 1), 49 on 8x8.
    rows = getInteger(rows, 8, 24);
    cols = getInteger(cols, 8, 30);
    newGame(rows,
            cols,
            getInteger(mines, 10, (rows - 1)
                                * (cols - 1)));
  }

  public void newExpert() {
    game = EXPERT;
    newGame(16, 30, 99);
  }

  private void newGame(int rows, int cols, int mines) {

    this.rows  = rows;
    this.cols  = cols;
    this.mines = mines;

    // 16-pixel cells plus 24 pixels of side margins and 67 of top and bottom: Beginner is 152 by
    // 195.
    height = (rows << 4) + 67;
    width  = (cols << 4) + 24;

    resize(width, height);
    newGame();
  }

  public void newIntermediate() {
    game = INTERMEDIATE;
    newGame(16, 16, 40);
  }

  public void paint(Graphics g) {

    // A clip reaching outside the cell area also redraws bevels, face button and counters; cells
    // always redraw.
    Rectangle r = g.getClipRect();

    if (r.x                <  12
        || r.y             <  55
        || r.x + r.width   >  width  - 12
        || r.y + r.height  >  height - 12) {

      draw3DBorder(g,                         0,     0,
                   width             -  2, height -  2,
                   Color.white,  Color.gray);

      draw3DBorder(g,                         1,     1,
                   width             -  4, height -  4,
                   Color.white,  Color.gray);

      draw3DBorder(g,                         2,     2,
                   width             -  6, height -  6,
                   Color.white,  Color.gray);

      draw3DBorder(g,                         9,     9,
                   width             - 20,           35,
                   Color.gray,   Color.white);

      draw3DBorder(g,                        10,    10,
                   width             - 22,           33,
                   Color.gray,   Color.white);

      draw3DBorder(g, (width         -  26) >> 1,   15,
                                                      24,
                                                      24,
                   Color.gray,   Color.gray);

      draw3DBorder(g,                        16,    15,
                   39,                                23,
                   Color.gray,   Color.white);

      draw3DBorder(g,       width     -  56,          15,
                   39,                                23,
                   Color.gray,   Color.white);

      draw3DBorder(g,                         9,    52,
                   width             - 20, height - 63,
                   Color.gray,   Color.white);

      draw3DBorder(g,                        10,    53,
                   width             - 22, height - 65,
                   Color.gray,   Color.white);

      draw3DBorder(g,                        11,    54,
                   width             - 24, height - 67,
                   Color.gray,   Color.white);

      paintButton(g);
      paintFlags(g, 17, 16);
      paintSeconds(g);
    }

    // Cell bounds from the clip, ends exclusive and rounded up: -40 is -55 + 15, +3 is -12 + 15. A
    // clip at y 55 with height 20 gives rows 0 to (75 - 40) >> 4 = 2.
    paintFields(g, r.y                         - 55 >> 4,
                   r.x                         - 12 >> 4,
                   r.y + r.height             - 40 >> 4,
                   r.x + r.width +          3      >> 4);
  }

  private void paintButton(Graphics g) {

    // Draws once loaded; a held press shows frame 3 or 4, otherwise state % 3 picks 0 to 2.
    if (jmimage.isReady(buttons))
      buttons.drawImage(down == NONE
                        ? state % 3 : down, g,
                        (width - 24) >> 1, 16);
  }

  private void paintFields(Graphics g, int r1, int c1,
                                       int r2, int c2) {

    if (jmimage.isReady(tfields)) {

      if (r1 < 0) r1 = 0;
      if (c1 < 0) c1 = 0;
      if (r2 > rows) r2 = rows;
      if (c2 > cols) c2 = cols;

      for (int r = r1; r < r2; r++) {
        for (int c = c1; c < c2; c++) {

          int i;

          // A revealed cell draws its count nibble (9 a mine); after a win hidden cells draw 13,
          // the flag frame; after a loss unflagged mines draw 10 and flags on safe cells 11;
          // unflagged hidden cells in the preview draw 0, or 15 if question-marked; the rest draw
          // 12 to 14.
          if (board[r][c] >= 0x30)
            i = board[r][c] & 0x0F;
          else if (state == WON)
            i = 13;
          else if (state == LOST
                   && (board[r][c] & 0x1F) == 9)
            i = 10;
          else if (state == LOST
                   && board[r][c] >= 0x10 && board[r][c] <= 0x18)
            i = 11;
          else if ((board[r][c] & 0x10) == 0
                   && r > row - push && r < row + push
                   && c > col - push && c < col + push) {
            i = (board[r][c] & 0x20) == 0 ? 0 : 15;
          }
          else i = 12 + (board[r][c] >> 4);

          tfields.drawImage(i, g, (c << 4) + 12,
                                  (r << 4) + 55);
        }
      }
    }
  }

  private void paintFlags(Graphics g, int x, int y) {
    paintNumber(g, x, y, mines - flags);
  }

  private void paintNumber(Graphics g, int x, int y,
                                       int i) {

    if (jmimage.isReady(digits)) {

      // With a null g a Graphics is fetched here and disposed afterwards; if none exists nothing
      // is drawn.
      boolean alloc = g == null;

      if (alloc) g = getGraphics();
      if (g == null) return;

      int j;

      // Three digits: a negative value puts frame 10 first, then its magnitude, so -5 draws 10, 0,
      // 5; 1234 shows 234.
      if (i >= 0) j = i / 100 % 10;
      else {
        j = 10;
        i = -i;
      }

      digits.drawImage(j, g, x,      y);
      digits.drawImage(i / 10 % 10, g, x + 13, y);
      digits.drawImage(i % 10,      g, x + 26, y);

      if (alloc) g.dispose();
    }
  }

  private void paintSeconds(Graphics g) {
    paintNumber(g, width - 55, 16, seconds);
  }

  public Dimension preferredSize() {
    return new Dimension(width, height);
  }

  private void repaintFields() {
    repaint( 12, 55, width - 24, height - 67);
  }

  private void repaintPush() {

    // Repaints cells within push - 1 of (row, col), clipped to the board: push 2 at row 0, col 5
    // covers rows 0-1, columns 4-6.
    int r = Math.max(row + 1 - push, 0),
        c = Math.max(col + 1 - push, 0);

    repaint((c << 4) + 12,
            (r << 4) + 55,
            (Math.min(col + push, cols) - c) << 4,
            (Math.min(row + push, rows) - r) << 4);
  }

  private void revealField(int r, int c) {

    // Flagged and revealed cells both have 0x10 and are skipped; question marks are not. Marking
    // before recursing keeps the flood fill from returning here.
    if ((board[r][c] & 0x10) != 0) return;

    board[r][c] |= 0x30;

    repaint((c << 4) + 12, (r << 4) + 55, 16, 16);

    switch (board[r][c]) {

    default:

      break;

    case 0x30:

      for (int x = Math.max(0, r - 1);
           x < Math.min(rows, r + 2); x++) {

        for (int y = Math.max(0, c - 1);
             y < Math.min(cols, c + 2); y++) {

          revealField(x, y);
        }
      }
      break;

    // A mine loses before left is decremented; repainting the field shows every mine.
    case 0x39:

      stop(LOST);
      repaintFields();
      return;
    }

    // After the last safe cell opens, counting every mine as flagged zeroes the counter.
    if (--left == 0) {

      stop(WON);

      if (flags < mines) {
        flags = mines;
        Graphics g = getGraphics();
        paintFlags(g, 17, 16);
        g.dispose();
        repaintFields();
      }
    }
  }

  /**
   * Holds the monitor except while waiting. In PLAY stopTime follows the clock, so time is live
   * and the wait ends at the next whole second: at 2300 ms it waits 700. Otherwise time stays
   * frozen and NEW shows 0.
   */
  public synchronized void run() {

    try {
      for ( ; ; ) {

        if (state == PLAY)
          stopTime = System.currentTimeMillis();

        long time = stopTime - startTime;
        seconds = state == NEW ? 0 : (int) (time / 1000);
        Graphics g = getGraphics();

        if (g != null) {
          paintSeconds(g);
          g.dispose();
        }

        // Posted on the event thread, so the dialogs that a win opens do not keep this lock
        if (state == WON)
          EventQueue.invokeLater(() -> getParent().postEvent(new
                                Event(this, Event.ACTION_EVENT, this)));
        // Wake up at the next full second while playing
        if (state == PLAY)
          wait((seconds + 1) * 1000 - time);
        else wait();
      }
    }
    catch (InterruptedException e) {}
  }

  public void setCustom() {
    game = CUSTOM;
  }

  public void setFields(boolean graphics) {
    tfields = graphics ? tields : fields;
    repaintFields();
  }

  public void setMarks(boolean marks) {
    this.marks = marks ? 0x30 : 0x20;
  }

  public synchronized void start() {

    if (state == STOP) {

      state = PLAY;
      // Shifts startTime by the paused span, so a 5000 ms pause is not counted.
      startTime += System.currentTimeMillis() - stopTime;
      notifyAll();
    }
  }

  /**
   * Only the first reveal of a NEW game starts the clock.
   */
  private synchronized void startTimer() {

    if (state == NEW) {

      state = PLAY;
      startTime = System.currentTimeMillis();
      notifyAll();
    }
  }

  public void stop() {
    stop(STOP);
  }

  /**
   * Acts only from PLAY, freezing stopTime for the ticker; LOST and WON also play their sound.
   */
  private synchronized void stop(int i) {

    if (state == PLAY) {

      state = i;
      stopTime = System.currentTimeMillis();
      notifyAll();

      if (i == LOST) lost.play();
      else if (i == WON) won.play();
    }
  }

  public void update(Graphics g) {
    paint(g);
  }
}
