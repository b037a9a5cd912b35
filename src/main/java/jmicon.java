/*
 * A Canvas that shows one image centred on a light gray background and asks for twice the image's
 * width and height as both its minimum and preferred size, leaving a margin of half the image on
 * each side. While the image size is still unknown, which is reported as negative, the sizes fall
 * back to the Canvas defaults.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

final class jmicon extends Canvas {
	private final Image icon;

    public jmicon(Image icon) {
        setBackground(Color.lightGray);
        this.icon = icon;
    }

    public Dimension getMinimumSize() {
        int width = icon.getWidth(this), height = icon.getHeight(this);
        if (width < 0 || height < 0)
            return super.getMinimumSize();
		return new Dimension(width + width, height + height);
	}

    public Dimension getPreferredSize() {
        int width = icon.getWidth(this), height = icon.getHeight(this);
        if (width < 0 || height < 0)
            return super.getMinimumSize();
		return new Dimension(width + width, height + height);
	}

	public Dimension minimumSize() {
		int width = icon.getWidth(this), height = icon.getHeight(this);
		if (width < 0 || height < 0)
			return super.minimumSize();
		return new Dimension(width + width, height + height);
	}

	public void paint(Graphics g) {
		Rectangle r = bounds();
		int width = icon.getWidth(this), height = icon.getHeight(this);
		// The shift binds after the subtraction, so with bounds 64 wide and a 32-wide image x =
		// (64 - 32) >> 1 = 16.
		g.drawImage(icon, r.width - width >> 1, r.height - height >> 1, getBackground(), this);
	}

	public Dimension preferredSize() {
		int width = icon.getWidth(this), height = icon.getHeight(this);
		if (width < 0 || height < 0)
			return super.preferredSize();
		return new Dimension(width + width, height + height);
	}
}
