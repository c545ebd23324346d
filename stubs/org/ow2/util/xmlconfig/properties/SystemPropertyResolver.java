// Stand-in for the XML configuration library's resolver of ${name} from system properties.
package org.ow2.util.xmlconfig.properties;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each ${name} of a value with the system property of that name; an undefined one stays
 * as written.
 */
public class SystemPropertyResolver {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    public String resolve(final String value) {
        Matcher m = VARIABLE.matcher(value);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group())));
        }
        return m.appendTail(out).toString();
    }
}
