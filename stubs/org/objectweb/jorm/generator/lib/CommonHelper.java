// Stand-in for the persistence compiler's generator library: the base of template helpers.
package org.objectweb.jorm.generator.lib;

import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;

/**
 * Base class of the helpers that templates call; holds their logging.
 */
public class CommonHelper {

    protected Logger logger;

    protected LoggerFactory loggerFactory;
}
