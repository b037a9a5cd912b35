/*
 * Builds a modal, fixed-size dialog placed at an offset from its parent frame. Any button action
 * other than Reset Scores hides it and records in cancelled whether Cancel was chosen. Escape and
 * closing the window also count as cancel, and hide re-enables the parent. ok must be assigned
 * before the first event arrives.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;

final class jmdialog extends Dialog {

	public boolean	cancelled;	//Did the user cancel the dialog?
	public Button	ok;		//Handle to the OK    Button
	public Button	cancel;		//Handle to the Cancel Button

	private boolean	labels;		//Labels of OK and Cancel are reset?

	public jmdialog(Frame parent, String title, int offx, int offy, int w, int h) {
		super(parent, title, true);

		setBackground(Color.lightGray);
		setResizable(false);
		// Same font family, one point smaller.
		setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() - 1));

		Point p = parent.location();
		reshape(p.x + offx, p.y + offy, w, h);
	}

	public boolean action(Event e, Object obj) {//Returns true also when can't handle event

		// Forwards the reset to the parent, then sets the labels at component indexes 2, 6 and 10
		// to 999 and those at 4, 8 and 12 to Anonymous; the dialog stays open.
		if ("Reset Scores".equals(obj)) {
			getParent().action(e, obj);
			for (int i = 2; i <= 10; i += 4) {
				((Label)getComponent(i)).setText("999");
				((Label)getComponent(i + 2)).setText("Anonymous");
			}
			return true;
		}
		cancelled = "Cancel".equals(obj);
		hide();
		return true;
	}

	private static boolean focusComponent(Container c) {//Private

		// Depth-first: the first Button or TextField found, including inside nested containers,
		// gets the focus.
		for (int i = 0, n = c.countComponents(); i < n; i++) {
			Component t = c.getComponent(i);
			if ((t instanceof Container) && focusComponent((Container)t))
				return true;
			else
				if ((t instanceof Button ) ||
				    (t instanceof TextField)) {
					t.requestFocus();
					return true;
				}
		}
		return false;
	}

	public boolean gotFocus(Event e, Object a) {//Doesn't handle Event.handleEvent.

		if (e.target instanceof TextField)
			((TextField)e.target).selectAll();
		else
			if (e.target == this)		focusComponent(this);
		return true;
	}

	public boolean handleEvent(Event e) {

		// Labels are set once, on the first event; cancel may stay null.
		if (!labels) {
			ok.setLabel("OK");
			if (cancel != null)	cancel.setLabel("Cancel");
			labels = true;
		}
		if (e.id == Event.WINDOW_DESTROY) {
			cancelled = true;
			hide();
			return true;
		}
		return super.handleEvent(e);
	}

	public void hide() {

		getParent().enable();
		super.hide();
	}

	public boolean keyDown(Event e, int key) {

		// Only unmodified keys are handled. Enter on a button acts as clicking it; other keys
		// return false.
		if (e.modifiers == 0)
		switch (key) {
			case Event.ESCAPE	: {
				cancelled = true;
				hide();
				return true;
			}
			case Event.ENTER	: {
				if (e.target instanceof Button)
					return action(e, ((Button)e.target).getLabel());
				break;
			}
			case Event.TAB	: {
				((Component)e.target).nextFocus();
				return true;
			}
		}
		return false;
	}

	public boolean lostFocus(Event e, Object a) {//Doesn't handle Event.handleEvent.

		if (e.target instanceof TextField)
			((TextField)e.target).select(0, 0);
		return true;
	}
}
