package ValreTor;

import java.net.URL;

/**
 * The loader PluginClassLoader.createLoader makes for a plugin path.
 */
public class DefaultPluginClassLoader extends PluginClassLoader {
  public DefaultPluginClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }
}
