package org.syrimex.events;

/**
 * Operations of the SyriMexEventChannel interface: an event channel that is its own consumer
 * admin and supplier admin.
 */
public interface SyriMexEventChannelOperations
        extends org.omg.CosEventChannelAdmin.EventChannelOperations,
        org.omg.CosEventChannelAdmin.ConsumerAdminOperations,
        org.omg.CosEventChannelAdmin.SupplierAdminOperations {
}
