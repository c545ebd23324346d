// Stand-in for the persistence compiler's meta-information API: a persistent class.
package org.objectweb.jorm.metainfo.api;

import java.util.List;

/**
 * A persistent class: its simple name and its fields, in order.
 */
public interface Class {

    String getName();

    List<PrimitiveElement> getFields();
}
