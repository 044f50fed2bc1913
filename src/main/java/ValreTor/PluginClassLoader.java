/*
 * Caches one class loader per plugin path in a static table, keyed by the normalized, lower-cased
 * path, so repeated lookups of a path return the same loader. New loaders are created in a
 * privileged action, with the calling thread's context class loader as parent.
 */
package ValreTor;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Hashtable;

public class PluginClassLoader extends URLClassLoader {
	
	private static Hashtable loaders = new Hashtable();
	
	public PluginClassLoader(final URL[] urls, final ClassLoader parent) {
		super(urls, parent);
	}
	
	public static PluginClassLoader forPath(String path) throws Exception {
		String key = StringUtil.toLower(StringUtil.normalizePath(path));
		PluginClassLoader pcl;
		synchronized(loaders) {
			URL url = new File(path).toURL();
			if (loaders.containsKey(key)) {
				pcl = (PluginClassLoader)loaders.get(key);
			} else {
				pcl = createLoader(new URL[] {url}, Thread.currentThread().getContextClassLoader());
				loaders.put(key, pcl);
			}
			// Re-adding is harmless because addURL skips a URL already present; paths differing
			// only in case share one loader but each adds its own URL.
			pcl.addURL(url);
		}
		return pcl;
	}
	
	@Override
	public void addURL(URL url) {
		if (!Arrays.asList(getURLs()).contains(url)) {
		    super.addURL(url);
		}
	}
	
	public static PluginClassLoader createLoader(final URL[] p_Urls, final ClassLoader p_Parent) {
        return (PluginClassLoader) AccessController.doPrivileged(
            new PrivilegedAction() {
                @Override
                public Object run() {
                  return new DefaultPluginClassLoader(p_Urls, p_Parent);
                }
            });
  }

}
