/*
 * Hosts the game applet in a fixed-size light gray window and drives it from a Game and Help menu,
 * function keys and window events. The constructor adds and initialises the applet, then reads its
 * level, marks and color settings to set the menu check states. action sends menu choices to the
 * applet's new-game, level and setting calls, shows dialogs for a custom field, the about box, a
 * new record and the best times, and keeps each level's record time and holder in the times and
 * best arrays. Closing, iconifying or pressing Esc stops the applet; restoring or moving the
 * window restarts it.
 */
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;

final class jmframe extends Frame {
	private final jmapplet j;
	/**
	 * The four level items act as a radio group by hand, because action unchecks every item except
	 * the chosen one.
	 */
	private CheckboxMenuItem[] levels;
	private CheckboxMenuItem marks;
	private CheckboxMenuItem color;
	/**
	 * Record seconds per level, indexed by the applet's level number, with 999 meaning no record
	 * yet; slot 3 is never set and stays 0, and custom games never get a record because the switch
	 * in action returns for them.
	 */
	private int[] times;
	/**
	 * Record holder names for levels 0 to 2, starting as "Anonymous".
	 */
	private String[] best;

	public jmframe(Image icon, AppletStub s) {
		super("Minesweeper");
		setIconImage(icon);
		setBackground(Color.lightGray);
		setResizable(false);
		j = new jmapplet();
		j.setStub(s);
		add("Center", j);
		pack();
		// The applet is initialised once it sits in the packed frame and before its getters are
		// read for the menu states below.
		j.init();
		times = new int[4];
		times[0] = times[1] = times[2] = 999;
		best = new String[3];
		best[0] = best[1] = best[2] = "Anonymous";
		Menu fm = new Menu("Game");
		levels = new CheckboxMenuItem[4];
		levels[0] = new CheckboxMenuItem("Beginner");
		levels[1] = new CheckboxMenuItem("Intermediate");
		levels[2] = new CheckboxMenuItem("Expert");
		levels[3] = new CheckboxMenuItem("Custom...");
        marks = new CheckboxMenuItem("Marks (?)");
        marks.setState(j.getMarks());
        color = new CheckboxMenuItem("Color");
        color.setState(j.getFields());
        // The value of getGame indexes levels directly, so it must be 0 to 3.
        levels[j.getGame()].setState(true);
        fm.add("New  F2");
        fm.addSeparator();
        fm.add(levels[0]);
        fm.add(levels[1]);
        fm.add(levels[2]);
        fm.add(levels[3]);
		fm.addSeparator();
        fm.add(marks);
        fm.add(color);
        fm.addSeparator();
        fm.add("Best Times...");
        fm.addSeparator();
		fm.add("Exit");
		MenuBar mb = new MenuBar();
		mb.add(fm);
		Menu hm = new Menu("Help");
        hm.add("Help Topics");
        hm.addSeparator();
		hm.add("About Minesweeper");
		mb.add(hm);
		mb.setHelpMenu(hm);
		// Packing again after the menu bar is set lets the frame grow to fit the bar as well as
		// the field.
		pack();
		setMenuBar(mb);
		pack();
	}

	/**
	 * Handles every menu action and the applet's own action event, matching menu items by label
	 * text; it returns false only for an action it does not recognise, so that the event can go
	 * elsewhere.
	 */
	public boolean action(Event e, Object arg) {
		// A level item was chosen: check only that item, start the matching game and repack, since
		// the field size can change.
		for (int i = 0; i < 4; i++) {
			if (e.target == levels[i]) {
				for (int k = 0; k < 4; k++)
					levels[k].setState(k == i);
				switch (i) {
				case jmapplet.BEGINNER:
					j.newBeginner();
					break;
				case jmapplet.INTERMEDIATE:
					j.newIntermediate();
					break;
				case jmapplet.EXPERT:
					j.newExpert();
					break;
				default:
					jmdialog d = new jmdialog(this, "Custom Field", 25, 60, 237, 136);
					GridBagLayout lm = new GridBagLayout();
					d.setLayout(lm);
					GridBagConstraints c = new GridBagConstraints();
					c.insets.right = 11;
					c.insets.left = 11;
					c.weightx = 1;
					c.gridx = 2;
					// The add order fixes the component indices read back below: the two buttons
					// are 0 and 1, the labels 2 to 4 and the fields 5 to 7, so reordering these
					// adds breaks those reads.
					lm.setConstraints(d.add(d.ok = new Button("Reset Scores")), c);
					c.anchor = GridBagConstraints.NORTH;
					c.gridy = 1;
					lm.setConstraints(d.add(d.cancel = new Button("Reset Scores")), c);
					c.anchor = GridBagConstraints.CENTER;
					c.insets.right = 0;
					c.gridy = 0;
					c.gridx = 0;
					lm.setConstraints(d.add(new Label("Height:")), c);
					c.gridy = 1;
					lm.setConstraints(d.add(new Label("Width:")), c);
					c.gridy = 2;
					lm.setConstraints(d.add(new Label("Mines:")), c);
					c.gridx = 1;
					c.insets.left = 0;
					// Fields in column 1 are prefilled with the current rows, columns and mines,
					// and the spare height is shared 2:1:2 among the three rows.
					c.weighty = 2;
					c.gridy = 0;
					lm.setConstraints(d.add(new TextField(Integer.toString(j.getRows()), 2)), c);
					c.weighty = 1;
					c.gridy = 1;
					lm.setConstraints(d.add(new TextField(Integer.toString(j.getCols()), 2)), c);
					c.weighty = 2;
					c.gridy = 2;
					lm.setConstraints(d.add(new TextField(Integer.toString(j.getMines()), 3)), c);
					d.validate();
					d.show();
					if (!d.cancelled) {
						// components 5-7 are the three text fields
						int rows = getInteger(d.getComponent(5));
						int cols = getInteger(d.getComponent(6));
						int mines = getInteger(d.getComponent(7));
						// getInteger turns text that does not parse into 0, so newCustom can
						// receive zeros.
						j.newCustom(rows, cols, mines);
					}
					j.setCustom();
					break;
				}
				pack();
				return true;
			}
		}
		if (arg == "New  F2")
			j.newGame();
		else if (arg == "Help Topics") {
			// Asks the applet context to show the applet's code base, as F1 does.
			j.getAppletContext().showDocument(j.getCodeBase());
		}
		else if (e.target == marks)
            j.setMarks(marks.getState());
        else if (e.target == color)
            j.setFields(color.getState());
		else if (arg == "Exit") {
            // Exit stops and hides the frame without disposing it, so the loader can show the same
            // frame again.
            j.stop();
			hide();
		}
		else if (arg == "About Minesweeper") {
			// The icon goes on the west, a single button at the south and four centred label lines
			// in the middle.
			jmdialog d = new jmdialog(this, "About Minesweeper", 25, 60, 0, 0);
			d.add("West", new jmicon(getIconImage()));
			Container c, p;
			d.add("South", c = new Panel());
			c.add(d.ok = new Button("Reset Scores"));
			d.add("Center", p = new Panel());
			p.setLayout(new GridLayout(0, 1));
			p.add(new Label("Java Minesweeper 1.2", Label.CENTER));
			p.add(new Label("by Sam Example", Label.CENTER));
			p.add(new Label("based on Minesweeper", Label.CENTER));
			p.add(new Label("by Alex Sample and Jo Placeholder", Label.CENTER));
			d.pack();
			d.show();
		}
		else if ("Reset Scores".equals(arg)) {
			// Resets all three levels to the starting values set in the constructor.
			times[0] = times[1] = times[2] = 999;
			best[0] = best[1] = best[2] = "Anonymous";
		}
		else {
			// An action from the applet itself is taken as a finished game, and only a time
			// strictly below the level's record goes on: 120 against a stored 999 opens the name
			// dialog, while 999 against 999 returns.
			if (e.target == j) {
				int game = j.getGame();
				if (j.getTime() >= times[game])
					return true;
				String l;
				switch (game) {
				case jmapplet.BEGINNER:
					l = "You have the fastest time for beginner";
					break;
				case jmapplet.INTERMEDIATE:
					l = "You have the fastest time for intermediate";
					break;
				case jmapplet.EXPERT:
					l = "You have the fastest time for expert";
					break;
				default:
					return true;
				}
				jmdialog d = new jmdialog(this, "Congratulations", 25, 60, 228, 139);
				GridBagLayout lm = new GridBagLayout();
				d.setLayout(lm);
				GridBagConstraints c = new GridBagConstraints();
				c.insets.left = 13;
				c.insets.right = 13;
				c.weightx = 1;
				c.weighty = 1;
				c.anchor = GridBagConstraints.SOUTHWEST;
				c.gridy = 0;
				lm.setConstraints(d.add(new Label(l)), c);
				c.anchor = GridBagConstraints.NORTHWEST;
				c.gridy = 1;
				lm.setConstraints(d.add(new Label("level. Please type your name:")), c);
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridy = 2;
				TextComponent name;
				lm.setConstraints(d.add(name = new TextField(best[game], 5)), c);
				c.fill = GridBagConstraints.NONE;
				c.anchor = GridBagConstraints.NORTHEAST;
				c.gridy = 3;
				lm.setConstraints(d.add(d.ok = new Button("Reset Scores")), c);
				d.validate();
				d.show();
				// The name field starts with the previous holder's name, and whatever it holds
				// once show returns becomes the new holder, with the time read again from the
				// applet.
				best[game] = name.getText();
				times[game] = j.getTime();
			}
			else if (arg != "Best Times...") {
				System.err.println("action:" + e + "," + arg);
				return false;
			}
			// Reached both from the Best Times item and after a new record, so a record is always
			// followed by the updated table.
			jmdialog d = new jmdialog(this, "Best Times", 25, 60, 330, 179);
			GridBagLayout lm = new GridBagLayout();
			d.setLayout(lm);
			GridBagConstraints c = new GridBagConstraints();
			c.weighty = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets.left = 22;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			lm.setConstraints(d.add(new Label("Fastest Mine Sweepers")), c);
			c.gridwidth = 1;
			// One row per standard level, holding the level name, the right-aligned time, the word
			// seconds and the holder; gridx goes back to 0 after each row while gridy advances.
			for (int i = 0; i < 3; i++, c.gridx = 0) {
				String s;
				if (i == 0)
					s = "Beginner:";
				else
					s = (i == 1 ? "Intermediate:" : "Expert:");
				c.gridy++;
				c.insets.left = 22;
				c.anchor = GridBagConstraints.WEST;
				lm.setConstraints(d.add(new Label(s)), c);
				c.insets.left = 0;
				c.gridx++;
				c.anchor = GridBagConstraints.EAST;
				lm.setConstraints(d.add(new Label(String.valueOf(times[i]), Label.RIGHT)), c);
				c.gridx++;
				c.anchor = GridBagConstraints.WEST;
				lm.setConstraints(d.add(new Label(" seconds")), c);
				c.gridx++;
				lm.setConstraints(d.add(new Label(best[i])), c);
			}
			c.gridy++;
			c.gridwidth = 4;
			c.weightx = 1;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.EAST;
			Container cx;
			// A nested panel spanning all four columns holds the two buttons at the right; c keeps
			// its earlier settings, which is why gridwidth and the insets are set again before the
			// inner layout uses it.
			lm.setConstraints(d.add(cx = new Panel()), c);
			lm = new GridBagLayout();
			cx.setLayout(lm);
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 0;
			c.insets.right = 11;
			c.insets.bottom = 11;
			lm.setConstraints(cx.add(d.ok = new Button("Reset Scores")), c);
			c.gridx = 0;
			// gridx 1 for the first button and 0 for this one puts the dialog's ok button on the
			// right.
			lm.setConstraints(cx.add(new Button("Reset Scores")), c);
			d.validate();
			d.show();
		}
		return true;
	}

	/**
	 * Passes destruction on to the game applet; the loader calls this before disposing of the
	 * frame.
	 */
	public void destroy() {
		j.destroy();
	}

	/**
	 * Returns the component's text as an int, or 0 when anything fails: text that is not a number,
	 * a value out of range, a component that is not a TextField, or null.
	 */
	public static int getInteger(Component c) {
		try {
			return Integer.parseInt(((TextField) c).getText());
		}
		catch (Exception e) {
			return 0;
		}
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.WINDOW_DESTROY:
			hide();
			// falls through to stop the game
		case Event.WINDOW_ICONIFY:
            j.stop();
			return true;
		// Restoring or moving the window repacks it and restarts the applet; every other event
		// goes to the Frame default.
		case Event.WINDOW_DEICONIFY:
		case Event.WINDOW_MOVED:
			pack();
			j.start();
            return true;
        }
		return super.handleEvent(e);
	}

	/**
	 * Only unmodified F1, F2 and Esc are handled, with F1 and F2 matching Help Topics and New; any
	 * other key returns false so it passes on.
	 */
	public boolean keyDown(Event e, int k) {
		if (e.modifiers == 0) {
			switch (k) {
			case Event.F1:
                j.getAppletContext().showDocument(j.getCodeBase());
                return true;
            case Event.F2:
                j.newGame();
                return true;
            // Esc hides the window and stops the game, like Exit.
            case Event.ESCAPE:
				hide();
                j.stop();
                return true;
            }
        }
		return false;
	}
}
