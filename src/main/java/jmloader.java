/*
 * An applet that shows an icon on the page and opens the game window when it is clicked or gets a
 * key. init builds the frame with this applet as the stub, so the inner game applet's code base,
 * parameters and context requests are answered by this applet's own inherited methods, and a show
 * parameter of true opens the window at once. appletResize answers the inner applet's resize
 * requests by repacking the frame.
 */
import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public final class jmloader extends Applet implements AppletStub {
    private jmframe f;
	private Image icon;

    public jmloader() {
        setBackground(Color.lightGray);
    }

    public void appletResize(int x, int y) {
        if (f != null)
            f.pack();
    }

    /**
     * Destroys the game applet before releasing the frame's window; f must already exist from
     * init.
     */
    public void destroy() {
        f.destroy();
        f.dispose();
        f = null;
    }

    public String getAppletInfo() {
        return "Minesweeper Applet \u00a9 1998 Sam Example";
    }

    public String[][] getParameterInfo() {
        return new String[][] {
                {"level", "String","Beginner, Intermediate or Expert" },
                {"rows", "int", "Rows 8-24"},
                {"cols", "int", "Columns 8-30"},
                {"mines", "int", "Mines 10+"},
                {"marks", "boolean", "Use ? marks"},
                {"graphics", "boolean", "Use old graphics"},
                {"show", "boolean", "Show window on startup"},
        };
    }

	public void init() {
		icon = getImage(getCodeBase(), "icon.gif");
		f = new jmframe(icon, this);
        if ("true".equalsIgnoreCase(getParameter("show"))) {
            f.pack();
            f.show();
        }
    }

	/**
	 * Taking focus lets keyDown receive keystrokes, so any key brings up the window.
	 */
	public boolean isFocusTraversable() {
        return true;
    }

    public boolean keyDown(Event e, int k) {
        f.pack();
        f.show();
        return super.keyDown(e, k);
    }

    public boolean mouseDown(Event e, int x, int y) {
        f.pack();
        f.show();
        return true;
    }

    public void paint(Graphics g) {
		Rectangle r = bounds();
		int width = icon.getWidth(this), height = icon.getHeight(this);
        // Centres the icon the same way the icon canvas does, halving the spare width and height.
        g.drawImage(icon, r.width - width >> 1, r.height - height >> 1, getBackground(), this);
    }
}
