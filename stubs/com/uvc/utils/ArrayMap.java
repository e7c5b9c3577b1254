// Stand-in for the UVC framework's ArrayMap: a small insertion-ordered map.
package com.uvc.utils;

public class ArrayMap extends java.util.LinkedHashMap<Object, Object> {
}
