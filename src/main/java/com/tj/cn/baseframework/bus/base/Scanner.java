/*
 * Finds classes under a package that carry a given annotation. getClassNames gathers candidate
 * names from class-path directories and jars, and falls back to the application's dex only when it
 * finds no such resource. getAnnotationClasses then loads each name without initializing it and
 * keeps the annotated classes.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * 包扫描：列出某个包（含子包）下的全部类，返回带有指定注解的类。
 * 先按类加载器的资源找（目录与 jar，即 JVM/Robolectric 的类路径）；类在 dex 里时（设备上）
 * 资源里没有包目录，改读应用 APK 的 dex 条目。
 */
public class Scanner {

    private static final String TAG = "Scanner";

    public Set<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        Set<Class<?>> result = new HashSet<>();
        ClassLoader loader = Scanner.class.getClassLoader();
        for (String className : getClassNames(packageName, loader)) {
            try {
                // initialize is false, so static initializers of scanned classes do not run just
                // because the classes were listed.
                Class<?> clazz = Class.forName(className, false, loader);
                if (clazz.isAnnotationPresent(annotation)) {
                    result.add(clazz);
                }
            } catch (Throwable ex) {
                Log.e(TAG, className + ":" + ex.getMessage());
            }
        }
        return result;
    }

    private Set<String> getClassNames(String packageName, ClassLoader loader) {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // found is set only for file or jar URLs. URLs with any other protocol are ignored and
        // leave the dex fallback in place.
        boolean found = false;
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    found = true;
                    // The URL path is percent-encoded, so it is decoded before it is used as a
                    // directory.
                    File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                    findInDirectory(packageName, dir, names);
                } else if ("jar".equals(url.getProtocol())) {
                    found = true;
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    findInJar(path, jar, names);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        // If getResources throws before any file or jar URL is seen, found is still false and the
        // dex is scanned instead.
        if (!found) {
            findInDex(packageName, names);
        }
        return names;
    }

    private void findInDirectory(String packageName, File dir, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Subdirectory names extend the package name: a directory sub holding X.class
                // under com.a yields com.a.sub.X. Nested classes appear as names containing $.
                findInDirectory(packageName + "." + name, file, names);
            } else if (name.endsWith(".class")) {
                names.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    private void findInJar(String path, JarFile jar, Set<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // The trailing slash keeps out any sibling package whose name merely starts with the
            // same text. For example, com/a/B.class becomes com.a.B.
            if (name.startsWith(path + "/") && name.endsWith(".class")) {
                names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void findInDex(String packageName, Set<String> names) {
        // Without an application context there is no APK path, so the dex lookup adds nothing.
        Context context = BaseContext.getAppContext();
        if (context == null) {
            return;
        }
        DexFile dex = null;
        try {
            dex = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dex.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                // Dex entries are already dotted class names. Matching on packageName plus a dot
                // includes subpackages but excludes sibling packages that share the prefix.
                if (name.startsWith(packageName + ".")) {
                    names.add(name);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "" + ex.getMessage());
        } finally {
            if (dex != null) {
                try {
                    dex.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
