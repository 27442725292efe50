/*
 * Static factory methods, each of which constructs and returns one platform object: a resources
 * loader, a class loader, or a gainmap. Two further methods have empty bodies and do nothing.
 */
package com.google.android.gms.common.util;

import android.content.res.loader.ResourcesLoader;
import android.graphics.Bitmap;
import android.graphics.Gainmap;

import dalvik.system.DelegateLastClassLoader;

public final class zzc$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    /**
     * The returned loader searches the dex or jar path in str before falling back to classLoader.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void m_2() {
    }

    public static Gainmap m$1(Bitmap bitmap) {
        return new Gainmap(bitmap);
    }

    public static void m$1() {
    }
}
