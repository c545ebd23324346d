// Stand-in for the persistence compiler's meta-information API: a field of a persistent class.
package org.objectweb.jorm.metainfo.api;

import org.objectweb.jorm.type.api.PType;

/**
 * A field of primitive or simple object type.
 */
public interface PrimitiveElement {

    String getName();

    PType getType();
}
