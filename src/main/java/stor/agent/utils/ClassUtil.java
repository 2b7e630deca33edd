/*
 * Lists the top-level classes of one package by scanning the jars that contain it, loading and
 * initializing each class found.
 */
package stor.agent.utils;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassUtil {

	/**
	 * @desc 查询包下的所有类（读取 jar 中的条目），并初始化每个类
	 */
	public static List<Class<?>> getClasses(String packageName)
			throws IOException, ClassNotFoundException {
		List<Class<?>> classList = new ArrayList<>();
		String path = packageName.replace('.', '/') + "/";
		Enumeration<URL> urls = ClassUtil.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			// Directory resources are skipped, so classes outside jars are not found; a package
			// spread over several jars adds its classes once per jar.
			if (!"jar".equals(url.getProtocol())) {
				continue;
			}
			JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The index check drops subpackages: with path a/b/, entry a/b/C.class passes but
				// a/b/c/D.class has another slash after the prefix and is rejected.
				if (name.startsWith(path) && name.endsWith(".class")
						&& name.indexOf('/', path.length()) < 0) {
					classList.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.')));
				}
			}
		}
		return classList;
	}
}
