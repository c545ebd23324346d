// Stand-in for the persistence compiler's API: a mapper's helper for the Velocity code generator.
package org.objectweb.jorm.generator.api;

import org.apache.velocity.context.Context;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.metainfo.api.Class;

/**
 * A mapping MOP: the mapper's part of the code generation.
 */
public interface MOP {

    /**
     * Puts what the mapper's templates need into the context of one persistent class.
     */
    void initContext(Context ctx, Class clazz, String projectName, String mapperName) throws PException;

    /**
     * @return the Velocimacro library files of the mapper
     */
    String[] getTemplateLibraries();
}
