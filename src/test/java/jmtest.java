/*
 * Drives the program end to end. Each test starts a jmloader page with host parameters through
 * page(), reaches the jmframe, jmapplet and jmdialog it builds by reading private fields with
 * reflection, and sends them mouse, key, menu and window events on the AWT event thread. now waits
 * for an event to be handled, and until polls with a ten-second limit for results that arrive
 * later. The assertions read a board cell as an int: the low four bits hold the count, 9 for a
 * mine, 0x10 flags, 0x20 marks with "?", and 0x30 or more means opened. After each test, close
 * destroys every page and disposes every window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import org.junit.After;
import org.junit.Test;

/**
 * One test a job: each starts jmloader as the host does and works the window that it makes with
 * AWT events, reading what the program shows.
 */
public class jmtest {

  // jmapplet's game states
  private static final int NEW  = 0;
  private static final int LOST = 1;
  private static final int WON  = 2;
  private static final int PLAY = 3;
  /**
   * STOP is the state left after Exit, Esc or closing hides the window.
   */
  private static final int STOP = 4;

  /**
   * Every page started in the test, so close can destroy each one even after a failed assertion.
   */
  private final List<jmloader> pages = new ArrayList<>();
  /**
   * Host of the latest page; the help test reads the URL it was shown.
   */
  private jmhost host;

  @After
  public void close() {
    for (jmloader page : pages) page.destroy();
    // Disposing all windows drops frames and dialogs left showing, so dialog() in the next test
    // cannot find an old one.
    for (Window w : Window.getWindows()) w.dispose();
  }

  @Test
  public void pageOpensTheWindowAtStartOrOnAClickOrKey() throws Exception {
    // With show=true the frame is visible at once; without it, the frame stays hidden until the
    // page gets a click or a key.
    assertTrue(frame(page("show", "true")).isVisible());
    jmloader page = page();
    jmframe f = frame(page);
    assertFalse(f.isVisible());
    // key presses reach only a showing component, so the page is shown as the host does
    Frame window = new Frame();
    window.add(page);
    window.pack();
    window.setVisible(true);
    click(page, 5, 5, false);
    assertTrue(f.isVisible());
    now(() -> f.setVisible(false));
    key(page, KeyEvent.VK_SPACE, ' ');
    assertTrue(f.isVisible());
  }

  @Test
  public void pageParametersSetTheLevelMarksAndColor() throws Exception {
    assertGame(frame(page("level", "Intermediate")), "Intermediate", 16, 16, 40);
    assertGame(frame(page("level", "Expert")), "Expert", 16, 30, 99);
    // Expected values: rows capped at 24, columns raised to 8, and mines cut to 161, which equals
    // (24 − 1) × (8 − 1).
    assertGame(frame(page("level", "Custom", "rows", "30", "cols", "5", "mines", "999")), "Custom...", 24, 8, 161);
    // An unknown level counts as Custom: 31 columns come down to 30, and 1 mine rises to 10.
    assertGame(frame(page("level", "Other", "rows", "9", "cols", "31", "mines", "1")), "Custom...", 9, 30, 10);
    jmframe f = frame(page("marks", "true", "graphics", "true"));
    assertGame(f, "Beginner", 8, 8, 10);
    assertTrue(item(f, "Marks (?)").getState());
    assertTrue(item(f, "Color").getState());
  }

  @Test
  public void revealStartsTheTimerOpensEmptyCellsLosesOnAMineAndWins() throws Exception {
    jmapplet j = game(frame(page("show", "true", "level", "Custom", "rows", "16", "cols", "30", "mines", "99")));
    int[] empty;
    while ((empty = find(board(j), v -> v == 0)) == null) j.newGame();
    cell(j, empty, false);
    assertEquals(PLAY, state(j));
    for (int[] around : around(j, empty)) assertTrue(board(j)[around[0]][around[1]] >= 0x30);
    cell(j, find(board(j), v -> v == 9), false);
    assertEquals(LOST, state(j));
    // page() cleared the play record, so only this game's loss shows here.
    assertEquals(List.of("jmlost.au"), jmhost.played);

    // Half the width across and 28 down hits the face button, which deals a new game.
    click(j, j.getSize().width / 2, 28, false);
    // Covered safe cells are revealed until find returns null; one reveal may open many cells.
    for (int[] safe; (safe = find(board(j), v -> v != 9)) != null; ) cell(j, safe, false);
    assertEquals(WON, state(j));
    assertEquals(List.of("jmlost.au", "jmwon.au"), jmhost.played);
    // a custom game keeps no record, so no dialog follows
    Thread.sleep(500);
    for (Window w : Window.getWindows()) assertFalse(w instanceof jmdialog && w.isShowing());
  }

  @Test
  public void rightClicksCycleTheMarksAndNeverStartTheTimer() throws Exception {
    jmframe f = frame(page("show", "true", "marks", "true"));
    jmapplet j = game(f);
    int[] cell = find(board(j), v -> true);
    int value = board(j)[cell[0]][cell[1]];
    // With marks on, right clicks cycle flag, question mark and nothing; only a flag counts in
    // flags.
    for (int mark : new int[] {0x10, 0x20, 0x00}) {
      cell(j, cell, true);
      assertEquals(value | mark, board(j)[cell[0]][cell[1]]);
      assertEquals(mark == 0x10 ? 1 : 0, get(j, "flags"));
    }
    // With marks off, the cycle skips the question mark.
    menu(f, "Marks (?)");
    for (int mark : new int[] {0x10, 0x00}) {
      cell(j, cell, true);
      assertEquals(value | mark, board(j)[cell[0]][cell[1]]);
    }
    // Still NEW: marking never started the timer.
    assertEquals(NEW, state(j));
  }

  @Test
  public void chordOnANumberOpensOrFlagsItsNeighbours() throws Exception {
    jmapplet j = game(frame(page("show", "true", "level", "Expert")));
    int[] number = number(j);
    int[][] board = board(j);
    cell(j, number, false);
    // board is the same array the game updates, so it shows each flag as it is set.
    for (int[] c : around(j, number)) if (board[c[0]][c[1]] == 9) cell(j, c, true);
    // A right click on an opened number whose mines are all flagged opens its other neighbours.
    cell(j, number, true);
    // 0x19 is a flagged mine (0x10 | 9).
    for (int[] c : around(j, number)) assertTrue(board[c[0]][c[1]] == 0x19 || board[c[0]][c[1]] >= 0x30);

    for (int[] c : around(j, number)) if (board[c[0]][c[1]] == 0x19) cell(j, c, true);
    assertEquals(0, get(j, "flags"));
    // Now only the mines are covered around the number and none is flagged, so the chord flags all
    // of them.
    cell(j, number, true);
    for (int[] c : around(j, number)) assertTrue(board[c[0]][c[1]] == 0x19 || board[c[0]][c[1]] >= 0x30);
    // The flag count equals the number's count, its low four bits.
    assertEquals(board[number[0]][number[1]] & 0x0F, get(j, "flags"));
    assertEquals(PLAY, state(j));
  }

  @Test
  public void faceButtonStartsANewGameOnlyWhenReleasedOnIt() throws Exception {
    jmapplet j = game(frame(page("show", "true")));
    cell(j, number(j), false);
    int[][] board = board(j);
    int x = j.getSize().width / 2;
    mouse(j, MouseEvent.MOUSE_PRESSED, x, 28, false);
    // Released off the face (x 5), so the press must not deal a new game.
    mouse(j, MouseEvent.MOUSE_RELEASED, 5, 28, false);
    assertSame(board, board(j));
    assertEquals(PLAY, state(j));
    click(j, x, 28, false);
    assertNotSame(board, board(j));
    assertEquals(NEW, state(j));
  }

  @Test
  public void iconifyPausesTheTimerAndDeiconifyResumesIt() throws Exception {
    jmframe f = frame(page("show", "true"));
    jmapplet j = game(f);
    cell(j, number(j), false);
    // Waiting for the first tick makes sure the timer runs.
    until(() -> j.getTime() >= 1);
    now(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED)));
    // The pause lets a tick already queued land before the time is read.
    Thread.sleep(100);
    int paused = j.getTime();
    // Two and a half seconds would pass at least two ticks if the timer were still running.
    Thread.sleep(2500);
    assertEquals(paused, j.getTime());
    now(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_DEICONIFIED)));
    until(() -> j.getTime() != paused);
    // On resume the timer counts up from where it stopped, by exactly one step.
    assertEquals(paused + 1, j.getTime());
  }

  @Test
  public void levelItemsStartThatLevelCheckOnlyItAndFitTheWindow() throws Exception {
    jmframe f = frame(page("show", "true"));
    jmapplet j = game(f);
    String[] levels = {"Beginner", "Intermediate", "Expert", "Custom..."};
    int[][] sizes = {{8, 8, 10}, {16, 16, 40}, {16, 30, 99}};
    // The default is Beginner, so going Expert, Intermediate, Beginner makes every choice a real
    // change.
    for (int level : new int[] {2, 1, 0}) {
      menu(f, levels[level]);
      assertGame(f, levels[level], sizes[level][0], sizes[level][1], sizes[level][2]);
      for (int other = 0; other < 4; other++) assertEquals(other == level, item(f, levels[other]).getState());
      // Width is cols × 16 + 24 and height rows × 16 + 67; Expert gives 30 × 16 + 24 = 504 by 16 ×
      // 16 + 67 = 323.
      Dimension board = new Dimension((sizes[level][1] << 4) + 24, (sizes[level][0] << 4) + 67);
      // the window system answers a resize later, and may first report the old size
      until(() -> f.getSize().equals(f.getPreferredSize()) && board.equals(j.getSize()));
    }
  }

  @Test
  public void customDialogStartsTheTypedGameClampedAndCancelOrEscKeepsTheBoard() throws Exception {
    jmframe f = frame(page("show", "true"));
    jmapplet j = game(f);
    menu(f, "Custom...");
    jmdialog d = dialog("Custom Field");
    // Fields 5, 6 and 7 hold rows, columns and mines, filled with the current game's values.
    assertEquals(List.of("8", "8", "10"), List.of(text(d, 5), text(d, 6), text(d, 7)));
    now(() -> {
      ((TextField) d.getComponent(5)).setText("30");
      ((TextField) d.getComponent(6)).setText("");
      ((TextField) d.getComponent(7)).setText("many");
    });
    press(d.ok);
    // The empty call returns only after the events posted by OK have been handled.
    now(() -> {});
    // Thirty rows are capped at 24, and the empty and non-numeric fields yield 8 columns and 10
    // mines.
    assertGame(f, "Custom...", 24, 8, 10);
    assertFalse(item(f, "Beginner").getState());

    int[][] board = board(j);
    for (int way = 0; way < 2; way++) {
      menu(f, "Custom...");
      jmdialog c = dialog("Custom Field");
      now(() -> ((TextField) c.getComponent(5)).setText("9"));
      if (way == 0) press(c.cancel);
      else key(c.getComponent(5), KeyEvent.VK_ESCAPE, (char) 27);
      now(() -> {});
      assertFalse(c.isShowing());
      // Cancel and Esc both leave the same board and the 24 rows, ignoring the typed 9.
      assertSame(board, board(j));
      assertEquals(24, j.getRows());
    }
  }

  @Test
  public void marksAndColorItemsSwitchTheMarksAndFieldImages() throws Exception {
    jmframe f = frame(page("show", "true"));
    jmapplet j = game(f);
    menu(f, "Marks (?)");
    assertTrue(j.getMarks());
    menu(f, "Color");
    assertTrue(j.getFields());
    menu(f, "Color");
    assertFalse(j.getFields());
  }

  @Test
  public void bestTimesListsThreeRecordsAndOkClosesIt() throws Exception {
    jmframe f = frame(page("show", "true"));
    menu(f, "Best Times...");
    jmdialog d = dialog("Best Times");
    // Level labels sit at 1, 5 and 9; each level's time and name follow them.
    assertEquals(List.of("Beginner:", "Intermediate:", "Expert:"), List.of(text(d, 1), text(d, 5), text(d, 9)));
    assertEquals(List.of("999", "Anonymous", "999", "Anonymous", "999", "Anonymous"), records(d));
    press(d.ok);
    until(() -> !d.isShowing());
  }

  @Test
  public void aFastBeginnerWinStoresTheTypedNameAndResetScoresClearsIt() throws Exception {
    jmframe f = frame(page("show", "true"));
    jmapplet j = game(f);
    // At the default Beginner level, winning in under 999 seconds sets a record, so
    // Congratulations opens.
    for (int[] safe; (safe = find(board(j), v -> v != 9)) != null; ) cell(j, safe, false);
    jmdialog d = dialog("Congratulations");
    // moving the window restarts the game, which must not wait for the open dialog
    boolean[] moved = new boolean[1];
    // Posted with invokeLater and polled, so a handler that waited on the modal dialog fails by
    // time-out instead of hanging the test thread.
    EventQueue.invokeLater(() -> {
      f.dispatchEvent(new ComponentEvent(f, ComponentEvent.COMPONENT_MOVED));
      moved[0] = true;
    });
    until(() -> moved[0]);
    // Component 2 is the name field.
    now(() -> ((TextField) d.getComponent(2)).setText("Kim"));
    press(d.ok);
    jmdialog t = dialog("Best Times");
    // The stored record is the time the game shows.
    assertEquals(List.of(String.valueOf(j.getTime()), "Kim", "999", "Anonymous", "999", "Anonymous"), records(t));

    // Component 13 is the button panel; its second button resets the scores.
    press((Button) ((Container) t.getComponent(13)).getComponent(1));
    assertEquals(List.of("999", "Anonymous", "999", "Anonymous", "999", "Anonymous"), records(t));
    // Reset also clears the frame's times and best arrays, not just the labels.
    assertEquals(999, ((int[]) get(f, "times"))[0]);
    assertEquals("Anonymous", ((String[]) get(f, "best"))[0]);
    press(t.ok);
    until(() -> !t.isShowing());
  }

  @Test
  public void helpTopicsAndF1ShowTheCodeBase() throws Exception {
    jmframe f = frame(page("show", "true"));
    menu(f, "Help Topics");
    // Help shows the code base as the document.
    assertEquals(host.getCodeBase(), host.shown);
    host.shown = null;
    key(game(f), KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
    assertEquals(host.getCodeBase(), host.shown);
  }

  @Test
  public void aboutOpensWithItsOkButtonWhichClosesIt() throws Exception {
    jmframe f = frame(page("show", "true"));
    menu(f, "About Minesweeper");
    jmdialog d = dialog("About Minesweeper");
    press(d.ok);
    until(() -> !d.isShowing());
  }

  @Test
  public void newFromTheMenuOrF2StartsAGameOfTheSameSize() throws Exception {
    jmframe f = frame(page("show", "true", "level", "Expert"));
    jmapplet j = game(f);
    for (int way = 0; way < 2; way++) {
      cell(j, number(j), false);
      int[][] board = board(j);
      // The label holds two spaces, as the menu names it.
      if (way == 0) menu(f, "New  F2");
      else key(j, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
      assertNotSame(board, board(j));
      assertEquals(NEW, state(j));
      assertGame(f, "Expert", 16, 30, 99);
      // Every cell is covered in the new game.
      for (int[] row : board(j)) for (int cell : row) assertTrue(cell < 0x30);
    }
  }

  @Test
  public void exitEscAndCloseHideThePausedWindowAndAPageClickShowsIt() throws Exception {
    jmloader page = page("show", "true");
    jmframe f = frame(page);
    jmapplet j = game(f);
    for (int way = 0; way < 3; way++) {
      // A face click deals a fresh game, since the pass before left the game stopped.
      click(j, j.getSize().width / 2, 28, false);
      // Opening a number starts the timer, so hiding has something to pause.
      cell(j, number(j), false);
      if (way == 0) menu(f, "Exit");
      else if (way == 1) key(j, KeyEvent.VK_ESCAPE, (char) 27);
      else now(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
      assertFalse(f.isVisible());
      assertEquals(STOP, state(j));
      // A click on the page shows the hidden frame again.
      click(page, 5, 5, false);
      assertTrue(f.isVisible());
    }
  }

  @Test
  public void olderBoardClampsItsSizeAndLosesOnAMine() throws Exception {
    jmcanvas board = new jmcanvas();
    board.setStub(new jmhost());
    Frame f = new Frame();
    f.add(board);
    f.pack();
    board.init();
    board.newGame(30, 5, 999);
    // jmcanvas clamps like the custom level: 24 rows, 8 columns, 161 mines.
    assertEquals(List.of(24, 8, 161), List.of(board.getRows(), board.getCols(), board.getMines()));
    // 152 = 8 × 16 + 24 and 451 = 24 × 16 + 67.
    assertEquals(new Dimension(152, 451), board.getSize());
    // The same cell geometry applies, so cell() aims at a mine here too.
    cell(board, find((int[][]) get(board, "board"), v -> v == 9), false);
    assertEquals(LOST, get(board, "game"));
    board.destroy();
  }

  // Starts the page applet as the host does.
  private jmloader page(String... parameters) {
    jmloader page = new jmloader();
    // host always refers to the latest page's host.
    page.setStub(host = new jmhost(parameters));
    page.init();
    page.start();
    pages.add(page);
    // Cleared after start, so only plays caused by the test's own events are recorded.
    jmhost.played.clear();
    return page;
  }

  private static Object get(Object o, String name) throws Exception {
    // getDeclaredField looks only in the object's own class, not its superclasses.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static jmframe frame(jmloader page) throws Exception {
    return (jmframe) get(page, "f");
  }

  private static jmapplet game(jmframe f) throws Exception {
    return (jmapplet) get(f, "j");
  }

  private static int[][] board(jmapplet j) throws Exception {
    return (int[][]) get(j, "board");
  }

  private static int state(jmapplet j) throws Exception {
    return (int) get(j, "state");
  }

  private static void assertGame(jmframe f, String level, int rows, int cols, int mines) throws Exception {
    jmapplet j = game(f);
    assertEquals(List.of(rows, cols, mines), List.of(j.getRows(), j.getCols(), j.getMines()));
    assertTrue(item(f, level).getState());
  }

  // The first covered cell whose count (9 for a mine) passes the test.
  private static int[] find(int[][] board, IntPredicate count) {
    // Rows then columns, so the first match in reading order wins; null when none is left, which
    // ends the loops that call it.
    for (int r = 0; r < board.length; r++)
      for (int c = 0; c < board[r].length; c++)
        if (board[r][c] < 0x30 && count.test(board[r][c] & 0x0F)) return new int[] {r, c};
    return null;
  }

  private static int[] number(jmapplet j) throws Exception {
    return find(board(j), v -> v > 0 && v < 9);
  }

  private static List<int[]> around(jmapplet j, int[] cell) {
    List<int[]> cells = new ArrayList<>();
    // Clipped to the board: a corner cell has 3 neighbours, an edge cell 5, an inner cell 8.
    for (int r = Math.max(0, cell[0] - 1); r < Math.min(j.getRows(), cell[0] + 2); r++)
      for (int c = Math.max(0, cell[1] - 1); c < Math.min(j.getCols(), cell[1] + 2); c++)
        if (r != cell[0] || c != cell[1]) cells.add(new int[] {r, c});
    return cells;
  }

  private static void now(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  private static void until(BooleanSupplier done) throws Exception {
    // Polls every 20 ms and fails once ten seconds have passed.
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }

  private static void mouse(Component c, int id, int x, int y, boolean right) throws Exception {
    now(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
        right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
        right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
  }

  private static void click(Component c, int x, int y, boolean right) throws Exception {
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, right);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, right);
  }

  private static void cell(Component board, int[] cell, boolean right) throws Exception {
    // Cells are 16 pixels; cell (2, 3) is clicked at x 3 × 16 + 20 = 68, y 2 × 16 + 63 = 95.
    click(board, (cell[1] << 4) + 20, (cell[0] << 4) + 63, right);
  }

  private static void key(Component c, int code, char ch) throws Exception {
    // Only KEY_PRESSED is sent, with no typed or released event.
    now(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
  }

  private static void press(Button b) throws Exception {
    now(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
  }

  private static MenuItem menuItem(Frame f, String label) {
    // Searches the top-level items of every menu and fails the test when the label is absent.
    MenuBar bar = f.getMenuBar();
    for (int m = 0; m < bar.getMenuCount(); m++)
      for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
        if (label.equals(bar.getMenu(m).getItem(i).getLabel())) return bar.getMenu(m).getItem(i);
    fail(label);
    return null;
  }

  private static CheckboxMenuItem item(Frame f, String label) {
    return (CheckboxMenuItem) menuItem(f, label);
  }

  // Chooses a menu item as its peer does: a check item turns over, then tells its new state. A
  // modal dialog that the item opens is left showing.
  private static void menu(Frame f, String label) throws Exception {
    MenuItem item = menuItem(f, label);
    // invokeLater instead of now, since a modal dialog opened by the item would keep invokeAndWait
    // from returning.
    EventQueue.invokeLater(() -> {
      if (item instanceof CheckboxMenuItem) {
        CheckboxMenuItem box = (CheckboxMenuItem) item;
        box.setState(!box.getState());
        box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, label,
            box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
      else item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
    });
    now(() -> {});
  }

  // The showing dialog of that title, once its first event has labelled its buttons.
  private static jmdialog dialog(String title) throws Exception {
    jmdialog[] found = new jmdialog[1];
    // Each poll scans every window, and the last match wins.
    until(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof jmdialog && w.isShowing() && title.equals(((jmdialog) w).getTitle()))
          found[0] = (jmdialog) w;
      return found[0] != null && "OK".equals(found[0].ok.getLabel());
    });
    return found[0];
  }

  private static String text(Container c, int i) {
    Component t = c.getComponent(i);
    // Only Labels and TextFields are expected; any other component throws ClassCastException.
    return t instanceof Label ? ((Label) t).getText() : ((TextField) t).getText();
  }

  // Best Times: the time and name labels of each level.
  private static List<String> records(jmdialog d) {
    List<String> records = new ArrayList<>();
    // i is 2, 6 and 10: each level's time sits at i and its name at i + 2, so Beginner's are at 2
    // and 4.
    for (int i = 2; i <= 10; i += 4) {
      records.add(text(d, i));
      records.add(text(d, i + 2));
    }
    return records;
  }
}
