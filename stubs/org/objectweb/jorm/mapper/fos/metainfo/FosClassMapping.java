// Stand-in for the file-storage mapper's meta-information: the mapping of a class to files.
package org.objectweb.jorm.mapper.fos.metainfo;

/**
 * The file-storage mapping of a class.
 */
public interface FosClassMapping {

    /**
     * @return the directory where the objects of the class are stored, or null for the default
     */
    String getDirName();
}
