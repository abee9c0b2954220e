// Stand-in for React Native's ReadableMap, which is not served here: a map sent from JavaScript.
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);
}
