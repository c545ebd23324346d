// Stand-in for the clustering library's reference to a clustered object on one server.
package org.ow2.cmi.reference;

import java.io.Serializable;
import java.util.Objects;

/**
 * A clustered object, by its name, on a server.
 */
public class CMIReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ServerRef serverRef;

    private final String objectName;

    public CMIReference(final ServerRef serverRef, final String objectName) {
        this.serverRef = serverRef;
        this.objectName = objectName;
    }

    public ServerRef getServerRef() {
        return serverRef;
    }

    public String getObjectName() {
        return objectName;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof CMIReference && serverRef.equals(((CMIReference) o).serverRef)
                && objectName.equals(((CMIReference) o).objectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverRef, objectName);
    }

    @Override
    public String toString() {
        return objectName + "@" + serverRef;
    }
}
