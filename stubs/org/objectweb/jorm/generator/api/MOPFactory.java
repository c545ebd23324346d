// Stand-in for the persistence compiler's API: the factory of a mapper's MOP.
package org.objectweb.jorm.generator.api;

import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.compiler.api.JormCompilerParameter;

/**
 * Creates the mapping MOP of a mapper.
 */
public interface MOPFactory {

    MOP createMappingMOP(JormCompilerParameter cp, String mapperName) throws PException;
}
