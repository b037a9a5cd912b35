/*
 * Runs a minesweeper-style game as an applet. The mouse handlers turn clicks into presses of the
 * face button or of field cells, update the shared board array, and repaint only the cells that
 * changed. paint draws the bevelled frame, the counters and the cells from that array. A daemon
 * ticker thread runs under the object's monitor: it waits until the next whole second while a game
 * is timed and waits indefinitely otherwise. start, startTimer and stop change the game state and
 * wake the ticker with notifyAll. init must run before newGame(rows, cols, mines), which sets the
 * size and lays the mines; board stays null until then.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

final class jmcanvas extends Applet implements Runnable {

	/**
	 * Values for game. NEW and PLAY are the only states with game % 3 == 0, which is how mouseDown
	 * decides whether clicks on the field count.
	 */
	private static final int NEW	= 0;	//New game
	private static final int LOST	= 1;	//Lost game
	private static final int WON	= 2;	//Won game
	private static final int PLAY	= 3;	//Timing
	private static final int STOP	= 4;	//Paused

	/**
	 * Values for down. FIELD and BUTTON also serve as the indexes of the pressed images in
	 * buttons.
	 */
	private static final int NONE	= 0;	//Not capturing input
	private static final int FIELD	= 3;	//rows and cols are for field
	private static final int BUTTON	= 4;	//rows and cols are for button

	private boolean	buttoned;	//Is button clicked?
	private int	game;		//Still playing?
	private int	down;		//Down button?
	private int	flags;		//Number of marks
	private int	seconds;	//Number of seconds used
	private int	left;		//Number of fields left
	/**
	 * Each cell holds its neighbour-mine count 0-8, or 9 for a mine, plus 16 when flagged, 32 when
	 * question-marked, or 48 once revealed. For example, 19 is a flagged 3 and 57 is a revealed
	 * mine.
	 */
	private int	board[][];	//Game board as is

	private long	startTime;	//Ticker
	private long	stopTime;
	private Thread	ticker;

	/**
	 * Modulus of the right-click cycle: 48 or 32, as set by setMarks.
	 */
	private int	marks;		//Should display ? marks?
	private int	rows;		//Rows in this Jmine game
	private int	cols;		//Cols in this Jmine game
	private int	mines;		//Mines in this Jmine game
	private int	width;		//Total width of the game
	private int	height;		//Total height of the game
	private int	row;		//Row of interest of last input
	private int	col;		//Col of interest of last input
	/**
	 * 0 when nothing is held, 1 for a single-cell press, 2 for a 3x3 chord press. paintFields and
	 * repaintPush use it as a radius around row and col.
	 */
	private int	push;		//Push field?

	private jmimage tfields;	//Field images currently in use
	private static jmimage buttons;	//Button images
	private static jmimage digits;	//Digit images
	private static jmimage fields;	//Field images
	private static jmimage tields;	//Tile images

	public jmcanvas() {
		setBackground(Color.lightGray);
	}

	public void destroy() {
		// Makes the ticker's wait throw InterruptedException, which ends run.
		ticker.interrupt();//Kill ticker thread
	}

	/**
	 * Top and left edges use nw, and bottom and right edges use se one pixel further out.
	 */
	private static void draw3DBorder(Graphics g, int x, int y, int w, int h, Color nw, Color se) {
		g.setColor(nw);
		g.drawLine(x, y, x, y + h);
		g.drawLine(x, y, x + w, y);
		x++;
		y++;
		g.setColor(se);
		g.drawLine(x + w, y, x + w, y + h);
		g.drawLine(x, y + h, x + w, y + h);
	}

	private static int getInteger(int i, int min, int max) {//Private

		if (i < min)	return min;
		if (i > max)	return max;
		return i;
	}

	public int getCols() {
		return cols;
	}

	public int getMines() {
		return mines;
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, height);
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

	public boolean imageUpdate(Image i, int iFlags, int x, int y, int w, int h) {

		// Partial image updates return true without repainting; only a complete image goes to the
		// standard handling, whose result is passed on.
		if ((iFlags & ALLBITS) != 0)
			if (!super.imageUpdate(i, iFlags, x, y, w, h))
				return false;

		return true;
	}

	private boolean inButton(Event e, int x, int y) {//Private

		if (e.metaDown())
			return false;
		// Accepts y in 16..39 and x within 12 pixels of the centre, matching the 24-pixel button
		// drawn at (width - 24) >> 1. For example, width 152 accepts x 64..87.
		if ((y < 16) || (y >= 40))
			return false;
		if ((x + x + 24) < width)
			return false;
		if ((x + x - 24) >= width)
			return false;
		return true;
	}

	private int inField(Event e, int x, int y) {//Private

		if ((x < 12) || (y < 55))
			return NONE;
		if ((x >= width - 12) || (y >= height - 12))
			return NONE;
		// Sets row and col as a side effect. Cells are 16 pixels and start at (12, 55), so x 44
		// gives col 2.
		col = (x - 12) >> 4;
		row = (y - 55) >> 4;
		// Returns 2 for the meta (right) button, which callers treat as mark or chord, and 1 for a
		// plain click.
		if (e.metaDown())
			return 2;
		return 1;
	}

	public void init() {
		setMarks(true);

		if (buttons == null)	buttons = new jmimage(this, this, "button", 5, 0, 24, 24);
		if (digits  == null)	digits  = new jmimage(this, this, "digit", 11, 0, 13, 23);
		if (tields  == null)	tields  = new jmimage(this, this, "tield", 16, 12, 16, 16);
		if (fields  == null)	fields  = new jmimage(this, this, "field", 16, 12, 16, 16);
		// The image sets are static and loaded only while null; tfields uses the plain field set
		// unless that is null.
		tfields = (fields != null ? fields : tields);
		ticker = new Thread(this, "Ticker");
		// Daemon, so it does not keep the JVM alive; it idles in wait() until a game starts.
		ticker.setDaemon(true);
		ticker.start();//Start ticker thread.
	}

	private static boolean isContained(Rectangle r, int x, int y, int w, int h) {//Private

		if ((r.x < x) || (r.y < y))
			return false;
		if (((r.x + r.width) > (x + w)) || ((r.y + r.height) > (y + h)))
			return false;
		return true;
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
		if ((game % 3) == 0) {
			// A right click on a hidden cell cycles it. With marks 48: 3 becomes 19 (flag, flags +
			// 1), then 35 (question, flags - 1), then 51 % 48 = 3 again.
			if ((push = inField(e, x, y)) == 2 && board[row][col] < 48) {
				if ((board[row][col] & 16) != 0)	flags--;
				board[row][col] += 16;
				board[row][col] %= marks;
				if ((board[row][col] & 16) != 0)	flags++;
				paintFlags(g);
				// Clearing push keeps the later mouseUp from revealing or chording this cell.
				push = (NONE);
				repaint(col * 16 + 12, row * 16 + 55, 16, 16);
			} else {
				// Any other press, including a right press on a revealed cell, is only shown as
				// held here and acted on at mouseUp.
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
			int b = (inButton(e, x, y) ? BUTTON : NONE);
			if (down != b) {
				down = b;
				Graphics g = getGraphics();
				paintButton(g);
				g.dispose();
			}
		} else
		if (down == FIELD) {
			// Repaints the old press area, moves it under the pointer, then repaints the new one;
			// leaving the field gives push 0, so nothing shows pressed.
			repaintPush();
			push = (inField(e, x, y));
			repaintPush();
		}
		return true;
	}

	public boolean mouseUp(Event e, int x, int y) {

		if (buttoned) {
			if (inButton(e, x, y))	newGame();
		} else
		if (down == FIELD) {
			repaintPush();
			// Acts only when released inside the field, on the cell under the pointer, using the
			// press kind left in push by mouseDown or mouseDrag.
			if (inField(e, x, y) > NONE) { switch (push) {
				case 1: {
					// The first reveal starts the clock; startTimer does nothing once the game has
					// left NEW.
					startTimer();
					revealField(row, col);
					break;
				}
				case 2: {
					// Chord: subtracts each flagged neighbour from the cell value. For example, a
					// revealed 2 (50) with two flags around reaches 48 and opens all its
					// neighbours. Hidden cells are below 48 and can never reach it.
					int max = board[row][col];
					for (int i = Math.max(0, row - 1); i < Math.min(rows, row + 2); i++) {
					for (int j = Math.max(0, col - 1); j < Math.min(cols, col + 2); j++) {
						if ((board[i][j] & 48) == 16)	max--;
					}
					}
					if (max == 48) {
						for (int i = Math.max(0, row - 1); i < Math.min(rows, row + 2); i++) {
						for (int j = Math.max(0, col - 1); j < Math.min(cols, col + 2); j++) {
							revealField(i, j);
						}
						}
					}
				}
			} }
			push = (NONE);
		}
		if (down != NONE) {
			down = NONE;
			Graphics g = getGraphics();
			paintButton(g);
			g.dispose();
		}
		return true;
	}

	public void newGame() {

		// The state resets without waking the ticker; seconds is zeroed here, and the repaint
		// shows 0.
		game  = NEW;
		down  = NONE;
		flags = 0;
		seconds = 0;
		// Safe cells still hidden; revealField declares a win when this reaches zero.
		left    = rows * cols - mines;
		board = new int[rows][cols];

		//Generate mines
		for (int m = 0, y, x; m < mines; ) {
			// Cells that already hold a mine are drawn again, so exactly mines mines are laid. The
			// clamp in newGame(int, int, int) keeps mines below rows * cols, so the loop ends.
			y = (int)(Math.random() * rows);
			x = (int)(Math.random() * cols);
			if (board[y][x] != 9/*mine*/) {
				board[y][x] = 9/*mine*/;
				for (int i = Math.max(0, y - 1); i < Math.min(rows, y + 2); i++) {
				for (int j = Math.max(0, x - 1); j < Math.min(cols, x + 2); j++) {
					// Raises every neighbour except mines; the cell itself is already 9, so it is
					// skipped.
					if (board[i][j] < 9/*mine*/)	board[i][j]++;
				}
				}
				m++;
			}
		}
		repaint();
	}

	public void newGame(int nrows, int ncols, int nmines) {

		// Clamped to 8..24 rows and 8..30 cols; mines then go to 10..(rows-1)*(cols-1), for
		// example 10..49 on 8x8.
		rows   = getInteger(nrows, 8, 24) ;
		cols   = getInteger(ncols, 8, 30) ;
		mines  = getInteger(nmines, 10, (rows - 1) * (cols - 1));
		// Margins of 12 pixels at the left, right and bottom, and 55 above the field for the
		// counters and button; 8x8 gives 152 by 195.
		width  = 24 + cols * 16;
		height = 67 + rows * 16;
		resize(width, height);
		newGame();
	}

	public void paint(Graphics g) {

		Rectangle r = g.getClipRect();

		// The frame, button and counters are redrawn only when the clip reaches outside the field,
		// so single-cell repaints skip them.
		if (!isContained(r, 12, 55, width - 24, height - 67)) {
			draw3DBorder(g, 0, 0, width - 2, height - 2, Color.white, Color.gray);
			draw3DBorder(g, 1, 1, width - 4, height - 4, Color.white, Color.gray);
			draw3DBorder(g, 2, 2, width - 6, height - 6, Color.white, Color.gray);
			draw3DBorder(g, 9, 9, width - 20, 35, Color.gray, Color.white);
			draw3DBorder(g, 10, 10, width - 22, 33, Color.gray, Color.white);
			draw3DBorder(g, (width - 26) >> 1, 15, 24, 24, Color.gray, Color.gray);
			draw3DBorder(g, 16, 15, 39, 23, Color.gray, Color.white);
			draw3DBorder(g, width - 56, 15, 39, 23, Color.gray, Color.white);
			draw3DBorder(g, 9, 52, width - 20, height - 63, Color.gray, Color.white);
			draw3DBorder(g, 10, 53, width - 22, height - 65, Color.gray, Color.white);
			draw3DBorder(g, 11, 54, width - 24, height - 67, Color.gray, Color.white);
			paintButton(g);
			paintFlags(g);
			paintSeconds(g);
		}
		// The start is floored and the end rounded up, so every cell the clip touches is drawn.
		// For example, clip x 28 with width 16 gives columns 1 to 2, exclusive.
		paintFields(g, (r.y - 55) >> 4,
			(r.x - 12) >> 4, (r.y + r.height - 40) >> 4, (r.x + r.width + 3) >> 4);
	}

	private void paintButton(Graphics g) {//Private

		if (jmimage.isReady(buttons)) {
			// A null g borrows the component's own Graphics; only what was allocated here is
			// disposed.
			boolean alloc = (g == null);
			if (alloc)	g = getGraphics();
			if (g == null)	return;
			// Image index is game % 3 (0 for NEW and PLAY, 1 for LOST and STOP, 2 for WON), unless
			// a press is held.
			buttons.drawImage(down == NONE ? (game % 3) : down, g, (width - 24) >> 1, 16);
			if (alloc)	g.dispose();
		}
	}

	private void paintFields(Graphics g, int minr, int minc, int maxr, int maxc) {//Private

		if (jmimage.isReady(tfields)) {
			if (minr < 0)	minr = 0;
			if (minc < 0)	minc = 0;
			if (maxr > rows)	maxr = rows;
			if (maxc > cols)	maxc = cols;
			for (int r = minr; r < maxr; r++) {
			for (int c = minc; c < maxc; c++) {
			int i;
				// Revealed cells show their count or mine (0-9). After a win, every hidden cell
				// shows 13. After a loss, unflagged mines show 10, even when question-marked, and
				// flagged non-mines show 11. Flagged cells show 13. Question-marked cells show 14,
				// or 15 inside the push radius of row, col. Other hidden cells show 12, or 0
				// inside that radius.
				if (board[r][c] >= 48)			i = board[r][c] & 15;
				else if (game == WON)			i = 13;
				else if ((game == LOST) && (board[r][c] & 31) == 9)
									i = 10;
				else if ((game == LOST) && (board[r][c] >= 16) && (board[r][c] <= 24))
									i = 11;
				else if ((board[r][c] &  16) != 0)	i = 12 + (board[r][c] >> 4);
				else if ((r <= row - push) ||
					 (r >= row + push) ||
					 (c <= col - push) ||
					 (c >= col + push))		i = 12 + (board[r][c] >> 4);
				else if ((board[r][c] &  32) == 0)	i = 0;
				else					i = 15;
				tfields.drawImage(i, g, c * 16 + 12, r * 16 + 55);
			}
			}
		}
	}

	private void paintFlags(Graphics g) {//Private

		// Becomes negative when more flags than mines are placed.
		paintNumber(g, 17, 16, mines - flags);
	}

	private void paintNumber(Graphics g, int x, int y, int n) {//Private

		if (jmimage.isReady(digits)) {
			boolean alloc = (g == null);
			if (alloc)	g = getGraphics();
			if (g == null)	return;
			int d;
			// Three digits, 13 pixels apart. A negative value puts image 10 first and shows its
			// last two digits, so -7 draws 10, 0, 7; 1234 draws 2, 3, 4.
			if (n >= 0)
				d = (n / 100) % 10;
			else {
				n = -n;
				d = 10;
			}
			digits.drawImage(d, g, x, y);
			digits.drawImage((n /  10) % 10, g, x + 13, y);
			digits.drawImage( n        % 10, g, x + 26, y);
			if (alloc)	g.dispose();
		}
	}

	private void paintSeconds(Graphics g) {//Private

		paintNumber(g, width - 55, 16, seconds);
	}

	public Dimension preferredSize() {
		return new Dimension(width, height);
	}

	private void repaintFields() {//Private

		repaint(12, 55, width - 24, height - 67);
	}

	private void repaintPush() {//Private

		// Covers the cells within push of row, col, clipped to the board. For example, push 2 at
		// row 0 gives top 0 and a height of 2 rows.
		int t = Math.max(row + 1 - push, 0);
		int l = Math.max(col + 1 - push, 0);
		int b = Math.min(row + push, rows) - t;
		int r = Math.min(col + push, cols) - l;
		repaint(12 + l * 16, 55 + t * 16, r * 16, b * 16);
	}

	private void revealField(int y, int x) {//Private

		// Flagged and revealed cells both carry bit 16 and are skipped; question-marked cells do
		// get revealed.
		if ((board[y][x] & 16) == 0) {
			board[y][x] |= 48;
			repaint(12 + x * 16, 55 + y * 16, 16, 16);
			// 48 is a revealed cell with no neighbouring mines, so its neighbours open
			// recursively; the check above stops revisits.
			switch (board[y][x]) {
				case 48: {
					for (int i = Math.max(0, y - 1); i < Math.min(rows, y + 2); i++) {
					for (int j = Math.max(0, x - 1); j < Math.min(cols, x + 2); j++) {
						revealField(i, j);
					}
					}
					break;
				}
				// Returns before touching left; repaintFields then shows all mines and wrong
				// flags.
				case 57/*mine*/: {
					stop(LOST);
					repaintFields();
					return;
				}
			}
			if (--left == 0) {
				stop(WON);
				// On a win the mine counter is set to show zero, and hidden cells are redrawn with
				// the flag image.
				if (flags < mines) {
					flags = mines;
					Graphics g = getGraphics();
					paintFlags(g);
					g.dispose();
					repaintFields();
				}
			}
		}
	}

	/**
	 * Holds the monitor except while in wait, so start, startTimer and stop can change the state
	 * and wake it.
	 */
	public synchronized void run() {

		try {
			for (;;) {
				if (game == PLAY)
					stopTime = System.currentTimeMillis();
				// While not playing, stopTime stays frozen, so seconds stays fixed; a new game shows 0.
				long t = stopTime - startTime;
				seconds = (game == NEW) ? 0 : (int)(t / 1000);
				Graphics g = getGraphics();
				if (g != null) {
					paintSeconds(g);
					g.dispose();
				}
				if (game == WON)
					getParent().postEvent(new Event(this, Event.ACTION_EVENT, this));
				if (game == PLAY)
					wait((seconds + 1) * 1000 - t);
				else
					wait();
			}
		} catch (InterruptedException e) {
		}
	}

	public void setGraphics(boolean tiled) {

		tfields = (tiled ? tields : fields);
		repaintFields();
	}

	public void setMarks(boolean marks) {

		// 48 lets right clicks cycle flag, question mark and hidden; 32 leaves out the question
		// mark.
		this.marks = (marks ? 48 : 32);
	}

	public synchronized void start() {

		if (game == STOP) {
			game = PLAY;
			// Moves the start forward by the pause length. Started at 1000, paused at 5000 and
			// resumed at 9000 gives startTime 5000, so the elapsed time is still 4000.
			startTime += System.currentTimeMillis() - stopTime;
			notifyAll();
		}
	}

	private synchronized void startTimer() {//Private

		if (game == NEW) {
			game = PLAY;
			startTime = System.currentTimeMillis();
			notifyAll();
		}
	}

	public void stop() {

		stop(STOP);
	}

	private synchronized void stop(int state) {//Private

		// Only a timed game can be paused, lost or won; stopTime freezes the time run shows.
		if (game == PLAY) {
			game = state;
			stopTime = System.currentTimeMillis();
			notifyAll();
		}
	}

	public void update(Graphics g) {
		// Calls paint directly instead of first clearing to the background.
		paint(g);
	}
}
