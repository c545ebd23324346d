// Stand-in for the persistence compiler's API: the compiler's parameters, handed to mapper plug-ins.
package org.objectweb.jorm.compiler.api;

/**
 * The parameters of a compilation.
 */
public class JormCompilerParameter {
}
