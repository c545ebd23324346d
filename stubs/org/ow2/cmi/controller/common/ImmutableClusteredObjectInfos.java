// Stand-in for the clustering library's fixed information on a clustered object.
package org.ow2.cmi.controller.common;

import java.io.Serializable;

/**
 * What does not change for a clustered object: its name, its interface and its cluster.
 */
public class ImmutableClusteredObjectInfos implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String objectName;

    private final String itfName;

    private final String clusterName;

    public ImmutableClusteredObjectInfos(final String objectName, final String itfName, final String clusterName) {
        this.objectName = objectName;
        this.itfName = itfName;
        this.clusterName = clusterName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getItfName() {
        return itfName;
    }

    public String getClusterName() {
        return clusterName;
    }

    @Override
    public String toString() {
        return objectName + " (" + itfName + ", cluster " + clusterName + ")";
    }
}
