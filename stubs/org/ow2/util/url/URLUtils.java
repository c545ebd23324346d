// Stand-in for the utility library's URL helpers.
package org.ow2.util.url;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public final class URLUtils {

    private URLUtils() {
    }

    public static URL fileToURL(final File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Cannot make a URL of " + file, e);
        }
    }
}
