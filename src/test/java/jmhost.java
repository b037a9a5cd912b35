/*
 * Plays the host's side of an applet for the tests: one object is both stub and context, so
 * getAppletContext returns itself. Parameters come from name and value pairs given to the
 * constructor. The code and document base is the directory named by the "web" system property.
 * Audio clips exist only for files present there, and each play is added to a shared list. The
 * last URL shown is kept so a test can check it, and the other context queries answer null or do
 * nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's part for the tests: the page's parameters, the built code base as a file: URL, audio
 * clips that record their plays, and a record of the documents shown.
 */
final class jmhost implements AppletStub, AppletContext {

  // jmapplet loads its clips once for all games, so the plays are recorded for all hosts
  static final List<String> played = new ArrayList<>();

  private final Map<String, String> parameters = new HashMap<>();
  URL shown;

  jmhost(String... names) {
    // Names are read as alternating name and value pairs, so ("level", "Expert") maps level to
    // Expert; an odd count throws ArrayIndexOutOfBoundsException on the last name.
    for (int i = 0; i < names.length; i += 2) parameters.put(names[i], names[i + 1]);
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return getCodeBase(); }
  public String getParameter(String name) { return parameters.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  public URL getCodeBase() {
    try {
      // If "web" is unset, getProperty gives null and the File constructor throws
      // NullPointerException.
      return new File(System.getProperty("web")).toURI().toURL();
    }
    catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  public AudioClip getAudioClip(URL url) {
    File file = new File(url.getPath());
    // A missing file gives no clip, as a browser would; an existing one records its plays by file
    // name.
    if (!file.isFile()) return null;
    return new AudioClip() {
      public void play() { played.add(file.getName()); }
      public void loop() {}
      public void stop() {}
    };
  }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  /**
   * Only the latest URL is kept, and the target frame is ignored.
   */
  public void showDocument(URL url) { shown = url; }
  public void showDocument(URL url, String target) { shown = url; }
  public void showStatus(String status) {}
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
