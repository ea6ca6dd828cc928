package cl.bralator.adkintun.config;

import cl.bralator.adkintun.util.GSON;
import cl.bralator.adkintun.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessControlException;
import java.util.Properties;

public class AdkintunResources {

  /*
   * This system property points to the custom Adkintun config folder.
   */
  private static final String resourcesDir;

  static {
    String dir = null;
    try {
      // A SecurityManager may deny reading system properties; then the directory stays null and
      // every lookup falls back to classpath resources instead of failing here.
      dir = System.getProperty("cl.bralator.adkintun.resources.dir");
    } catch (AccessControlException e) {
    }
    resourcesDir = dir;
  }

  /**
   * The name of the system property, used only to build the -D hint in the error message.
   */
  public static final String RESOURCES_DIR_PROPERTY = "cl.bralator.adkintun.resources.dir";

  /*
   * Ensures the resources folder is set and readable
   */
  private static void checkResourceDir() {
    // A non-null path that does not exist or cannot be read fails the same way as an unset
    // property, so callers of the File getters never get a path to an unusable folder.
    if ((resourcesDir == null) || (!new File(resourcesDir).canRead())) {
      throw new RuntimeException("Cant read resources dir: -D" + RESOURCES_DIR_PROPERTY + "="
          + resourcesDir);
    }
  }

  public static File getResourcesDir() {
    checkResourceDir();
    return new File(resourcesDir);
  }

  public static File getResourceFile(String name) {
    checkResourceDir();
    return new File(getResourcesDir(), name);
  }

  public static File getConfigDir() {
    checkResourceDir();
    return new File(getResourcesDir(), "conf");
  }

  public static File getConfigFile(String name) {
    checkResourceDir();

    return new File(getConfigDir(), name);
  }

  /*
   * Returns the InputStream to the local (Jar) resources.
   */
  public static InputStream getLocalResourceAsStream(String name) {
    try {
      // A missing resource yields null rather than an exception, so the readers below receive a
      // null stream.
      return AdkintunResources.class.getClassLoader().getResourceAsStream(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Returns the InputStream to the config resource
   */
  public static InputStream getResourceAsStream(String name) {
    // The choice is made once per call from the property read at class load: a set directory is
    // always used, even if the file is missing there, and the classpath is consulted only when the
    // property is unset.
    try {
      if (resourcesDir != null)
        return new FileInputStream(getResourceFile(name));
      else
        return getLocalResourceAsStream(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static InputStream getConfigAsStream(String name) {
    // The "conf/" prefix matches getConfigDir, so file and classpath lookups resolve config names
    // the same way.
    return getResourceAsStream("conf/" + name);
  }

  /*
   * Reads the resource as string, which in most cases is a configuration file
   */
  public static String readResourceAsString(String name) {
    try {
      return Util.readStreamAsString(getResourceAsStream(name));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Reads the resource as string, which in most cases is a configuration file
   */
  public static String readLocalResourceAsString(String name) {
    try {
      return Util.readStreamAsString(getLocalResourceAsStream(name));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Reads the resource as bytes, which in most cases is a binary configuration file
   */
  public static byte[] readResourceAsBytes(String name) {
    try {
      return Util.readStreamAsBytes(getResourceAsStream(name));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Reads the config resource as string
   */
  public static String readConfig(String name) {
    try {
      return Util.readStreamAsString(getConfigAsStream(name));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Loads the json config file in to the class type.
   */
  public static <T> T loadJsonConfig(String fileName, Class<T> clazz) {
    String jsonText = readConfig(fileName);
    return GSON.getGson().fromJson(jsonText, clazz);
  }

  /*
   * Loads the config file into a properties
   */
  public static Properties loadConfigAsProperties(String fileName) {
    Properties properties = new Properties();
    try (InputStream in = getConfigAsStream(fileName)) {
      // A missing classpath resource surfaces as an exception from load.
      properties.load(in);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return properties;
  }

  /*
   * Return the string id of the build
   */
  public static String getBuildId() {
    // This always reads from the classpath, ignoring the resources directory, and returns only
    // the first line; an empty file gives null.
    try (InputStream stream =
          AdkintunResources.class.getClassLoader().getResourceAsStream("conf/buildid");
        BufferedReader r = new BufferedReader(new InputStreamReader(stream))) {
      return r.readLine();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

  }
}
