/*
 * Replaces ARouter's ClassUtils lookup under Robolectric. Instead of scanning dex files,
 * getFileNameByPackageName asks the class loader for every location of the package directory and
 * collects class names from each. In a jar, every entry under the path prefix counts, subpackages
 * included. In a plain directory, only the files directly inside it are listed.
 */
package com.dramerex.harness;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The host's part for ARouter on the JVM: its route classes are found on the class path instead
 * of in dex files, which a JVM host has none of.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        // For example, com.a.b becomes com/a/b, the resource path of the package directory.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path + "/") && name.endsWith(".class")) {
                        // Strips the six-character .class suffix and turns slashes into dots, so
                        // com/a/b/X.class becomes com.a.b.X.
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                try {
                    String[] files = new File(url.toURI()).list();
                    // File.list returns null for a path that is not a readable directory; the
                    // empty array then adds nothing.
                    for (String file : files == null ? new String[0] : files) {
                        if (file.endsWith(".class")) {
                            classNames.add(packageName + "." + file.substring(0, file.length() - 6));
                        }
                    }
                } catch (URISyntaxException e) {
                    // Wrapped as an IOException to fit the declared throws clause.
                    throw new IOException(e);
                }
            }
        }
        return classNames;
    }
}
