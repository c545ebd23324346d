// Stand-in for the persistence compiler's type API: the type of a persistent field.
package org.objectweb.jorm.type.api;

/**
 * A persistent type: its code (0 to 7 the primitives, 8 and above the object types) and the
 * Java name of the type.
 */
public interface PType {

    int getTypeCode();

    String getJavaName();
}
