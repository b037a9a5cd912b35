/*
 * Supplies images from the classpath: getImage ignores the URL, reads the named resource's bytes
 * and lets the AWT toolkit decode them.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

final class jm11 extends Applet {

  public Image getImage(URL url, String name) {

    try (InputStream in = getClass().getResourceAsStream(name)) {
      byte[] buffer = in.readAllBytes();
      return Toolkit.getDefaultToolkit().createImage(buffer);
    }
    catch (Exception e) {
      throw new jmerror(e);
    }
  }

  public URL getCodeBase() {
    return null;
  }
}
