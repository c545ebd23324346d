package org.syrimex.events;

/**
 * Interface definition: SyriMexEventChannel.
 */
public interface SyriMexEventChannel extends SyriMexEventChannelOperations,
        org.omg.CosEventChannelAdmin.EventChannel, org.omg.CosEventChannelAdmin.ConsumerAdmin,
        org.omg.CosEventChannelAdmin.SupplierAdmin, org.omg.CORBA.portable.IDLEntity {
}
