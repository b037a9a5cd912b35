/*
 * Loads a set of same-sized tiles for a component and draws tile i at a given point. Each tile is
 * fetched as its own file, and a combined strip is fetched as well; drawImage uses the single tile
 * once it is fully loaded, and otherwise cuts tile i out of the strip, caching the last tile it
 * cut in an offscreen buffer one tile in size. isReady reports whether the strip has finished or
 * failed loading.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

final class jmimage implements ImageObserver {
	private final Component target;
	private final Applet applet;
	private final Image all;
	private final Image[] list;
	private Image buffer;
	private Graphics g;
	private final int observed;
	private final int width;
	private final int height;
    private int last = -1;

	public jmimage(Component target, Applet applet, String prefix, int count, int observed, int width, int height) {
		this.target = target;
		this.applet = applet;
		this.list = new Image[count];
		this.observed = observed;
		this.width = width;
		this.height = height;
		all = applet.getImage(applet.getCodeBase(), prefix + "s.gif");
		try {
			target.prepareImage(all, target);
			buffer = target.createImage(width, height);
			try {
				g = buffer.getGraphics();
			}
			catch (Exception e) {
				e.printStackTrace();
				g = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			buffer = null;
			g = null;
		}
		try {
			for (int i = 0; i < count; i++) {
				// Each file name is the prefix plus i written as one digit in base count; with
				// count 16, tile 10 becomes prefix + "a.gif".
				this.list[i] = applet.getImage(applet.getCodeBase(), prefix + Character.forDigit(i, count) + ".gif");
				target.prepareImage(this.list[i], this);
			}
		}
		catch (Throwable e) {
			// images that could not be requested stay null
		}
	}

	public void drawImage(int i, Graphics g, int x, int y) {
		if (list[i] != null && (target.checkImage(list[i], this) & ALLBITS) != 0) {
			Graphics n = g.create();
			n.drawImage(list[i], x, y, this);
			n.dispose();
		}
		else if (all != null && (target.checkImage(all, target) & ALLBITS) != 0) {
			// "all" is a horizontal strip; tile i is shifted into view
			if (this.g == null) {
				Graphics n = g.create(x, y, width, height);
				n.drawImage(all, -(width * i),  0, target);
				n.dispose();
			} else {
				// last records which tile the buffer holds, so the strip is redrawn into it only
				// when the tile changes; it starts at -1 so that the first call always draws.
				if (i != this.last) {
					this.last = i;
					this.g.drawImage(all, -(width * i),  0, target);
				}

				g.drawImage(buffer, x, y, this);

			}
		}
	}

	public synchronized boolean imageUpdate(Image i, int f, int x, int y, int w, int h) {
		// Returns true, asking for more updates, until the image is complete or aborted.
		return (f & (ABORT | ALLBITS)) == 0;
	}

	public static boolean isReady(jmimage i) {
		// A null strip also counts as ready.
		return i != null && (i.all == null || (i.target.checkImage(i.all, i.target) & (ABORT | ALLBITS)) != 0);
	}
}
