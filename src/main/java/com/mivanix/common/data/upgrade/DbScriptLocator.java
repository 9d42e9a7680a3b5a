/*
 * Opens a script by path as a stream, throwing IOException when it cannot.
 */
package com.mivanix.common.data.upgrade;

import java.io.IOException;
import java.io.InputStream;

public interface DbScriptLocator {
    InputStream open(String assetPath) throws IOException;
}
