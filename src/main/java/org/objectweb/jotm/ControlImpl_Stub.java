/*
 * Client-side proxy that forwards every transaction operation of the five remote interfaces over
 * Java RMI through the RemoteRef inherited from RemoteStub. A static initializer resolves one
 * reflective Method per operation before any instance exists, and these static fields are shared
 * by all stubs. Each method passes its Method, an argument array (null when there are none) and a
 * fixed long opnum to ref.invoke, then casts or unboxes the result. Runtime and remote exceptions
 * pass through unchanged; any other checked exception is wrapped in UnexpectedException.
 */
package org.objectweb.jotm;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements all five interfaces so that one stub object can be handed out as a Control, Resource,
 * Coordinator, Terminator or RecoveryCoordinator and cast between them.
 */
public final class ControlImpl_Stub extends RemoteStub
        implements Control, Resource, Coordinator, Terminator, RecoveryCoordinator
    {

    /**
     * A fixed value keeps the serialized form of the stub, which travels between JVMs, from
     * depending on a computed default identifier.
     */
    private static final long serialVersionUID = 2L;

    /**
     * One Method per remote operation, numbered in order; commit_0 is the no-argument
     * Resource.commit and commit_1 is Terminator.commit(boolean), so the suffix keeps the two
     * overloads apart.
     */
    private static Method $method_commit_0;
    private static Method $method_commit_1;
    private static Method $method_commit_one_phase_2;
    private static Method $method_forget_3;
    private static Method $method_get_coordinator_4;
    private static Method $method_get_status_5;
    private static Method $method_get_terminator_6;
    private static Method $method_get_transaction_name_7;
    private static Method $method_is_same_transaction_8;
    private static Method $method_prepare_9;
    private static Method $method_register_resource_10;
    private static Method $method_register_synchronization_11;
    private static Method $method_replay_completion_12;
    private static Method $method_rollback_13;
    private static Method $method_rollback_only_14;

    // class initializations
    static Class resourceClass;
    /**
     * Interface classes cached for the static initializer; each is null until the first expression
     * that needs it loads it, so every interface is looked up at most once.
     */
    static Class terminatorClass;
    static Class controlClass;
    static Class coordinatorClass;
    static Class remoteSynchroClass;
    static Class recoveryCoordinatorClass;

    static {
        // Only NoSuchMethodException is caught here, because class-loading failures already
        // surface as NoClassDefFoundError from classForName.
        try {
            $method_commit_0 = ((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource"))).getMethod("commit", new Class[] {});
            $method_commit_1 = ((terminatorClass!=null)?terminatorClass:(terminatorClass=classForName("org.objectweb.jotm.Terminator"))).getMethod("commit", new Class[] {boolean.class});
            $method_commit_one_phase_2 = ((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource"))).getMethod("commit_one_phase", new Class[] {});
            $method_forget_3 = ((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource"))).getMethod("forget", new Class[] {});
            $method_get_coordinator_4 = ((controlClass!=null)?controlClass:(controlClass=classForName("org.objectweb.jotm.Control"))).getMethod("get_coordinator", new Class[] {});
            $method_get_status_5 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("get_status", new Class[] {});
            $method_get_terminator_6 = ((controlClass!=null)?controlClass:(controlClass=classForName("org.objectweb.jotm.Control"))).getMethod("get_terminator", new Class[] {});
            $method_get_transaction_name_7 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("get_transaction_name", new Class[] {});
            // The parameter type is Coordinator itself, read from the same cache that was filled
            // for the receiver class.
            $method_is_same_transaction_8 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("is_same_transaction", new Class[] {((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator")))});
            $method_prepare_9 = ((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource"))).getMethod("prepare", new Class[] {});
            // register_resource takes a Resource, so the Resource class cache is reused for the
            // parameter type.
            $method_register_resource_10 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("register_resource", new Class[] {((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource")))});
            // This is the only place RemoteSynchro is loaded, since no other operation uses it.
            $method_register_synchronization_11 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("register_synchronization", new Class[] {((remoteSynchroClass!=null)?remoteSynchroClass:(remoteSynchroClass=classForName("org.objectweb.jotm.RemoteSynchro")))});
            // replay_completion is the only operation looked up on RecoveryCoordinator.
            $method_replay_completion_12 = ((recoveryCoordinatorClass!=null)?recoveryCoordinatorClass:(recoveryCoordinatorClass=classForName("org.objectweb.jotm.RecoveryCoordinator"))).getMethod("replay_completion", new Class[] {((resourceClass!=null)?resourceClass:(resourceClass=classForName("org.objectweb.jotm.Resource")))});
            $method_rollback_13 = ((terminatorClass!=null)?terminatorClass:(terminatorClass=classForName("org.objectweb.jotm.Terminator"))).getMethod("rollback", new Class[] {});
            $method_rollback_only_14 = ((coordinatorClass!=null)?coordinatorClass:(coordinatorClass=classForName("org.objectweb.jotm.Coordinator"))).getMethod("rollback_only", new Class[] {});
        } catch (NoSuchMethodException e) {
            // An Error thrown from a static initializer propagates as is and leaves the class
            // unusable, so any later use of the stub class fails instead of running with null
            // Method fields.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public ControlImpl_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference as the protected field ref, which every method below uses
        // for its call.
        super(ref);
    }

    // methods from remote interfaces

    // implementation of commit()
    public void commit()
    	throws RemoteException {
        try {
            // A null argument array is passed for operations that take no parameters; the long is
            // the opnum paired with this Method in the RemoteRef.invoke call.
            ref.invoke(this, $method_commit_0, null, 8461082169793485964L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any remaining checked exception is not declared by this operation, so it is wrapped
            // to fit the throws RemoteException clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of commit(boolean)
    public void commit(boolean $param_boolean_1)
    	throws RemoteException {
        try {
            // The argument array holds only objects, so the primitive boolean is boxed through the
            // shared Boolean constants.
            ref.invoke(this, $method_commit_1, new Object[] {
                $param_boolean_1?Boolean.TRUE:Boolean.FALSE}, 
                2945961306823414787L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of commit_one_phase()
    public void commit_one_phase()
    	throws RemoteException {
        try {
            ref.invoke(this, $method_commit_one_phase_2, null, -371926797834829192L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of forget()
    public void forget()
    	throws RemoteException {
        try {
            ref.invoke(this, $method_forget_3, null, -4650867798493072124L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of get_coordinator()
    public Coordinator get_coordinator()
    	throws RemoteException {
        try {
            // The untyped result of invoke is cast to the declared return type; a value of another
            // type raises ClassCastException, which the first catch rethrows unchanged.
            return ((Coordinator) ref.invoke(this, $method_get_coordinator_4, null, -2556463666917818919L));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of get_status()
    public int get_status()
    	throws RemoteException {
        try {
            // The status comes back boxed as an Integer and is unboxed here.
            return ((Integer) ref.invoke(this, $method_get_status_5, null, -3515893588298561604L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of get_terminator()
    public Terminator get_terminator()
    	throws RemoteException {
        try {
            return ((Terminator) ref.invoke(this, $method_get_terminator_6, null, 6245030945652038599L));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of get_transaction_name()
    public String get_transaction_name()
    	throws RemoteException {
        try {
            return ((String) ref.invoke(this, $method_get_transaction_name_7, null, 2441324298584236377L));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of is_same_transaction(Coordinator)
    public boolean is_same_transaction(Coordinator $param_Coordinator_1)
    	throws RemoteException {
        try {
            // The coordinator to compare is sent as the single argument, and the boxed Boolean
            // reply is unboxed to the primitive result.
            return ((Boolean) ref.invoke(this, $method_is_same_transaction_8, new Object[] {
                $param_Coordinator_1}, -5310190759861196234L)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of prepare()
    public int prepare()
    	throws RemoteException {
        try {
            // prepare returns its vote as a boxed Integer, unboxed the same way as get_status.
            return ((Integer) ref.invoke(this, $method_prepare_9, null, 8637559118677609209L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of register_resource(Resource)
    public RecoveryCoordinator register_resource(Resource $param_Resource_1)
    	throws RemoteException {
        try {
            // The reply to registering a resource is the RecoveryCoordinator the caller can later
            // use for replay_completion.
            return ((RecoveryCoordinator) ref.invoke(this, $method_register_resource_10, new Object[] {
                $param_Resource_1}, 19538403643173114L));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of register_synchronization(RemoteSynchro)
    public void register_synchronization(RemoteSynchro $param_RemoteSynchro_1)
    	throws RemoteException {
        try {
            // No value is returned, so the result of invoke is ignored.
            ref.invoke(this, $method_register_synchronization_11, new Object[] {
                $param_RemoteSynchro_1}, 5121809405887137951L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of replay_completion(Resource)
    public int replay_completion(Resource $param_Resource_1)
    	throws RemoteException {
        try {
            // The resource is sent as the only argument and the integer reply is unboxed.
            return ((Integer) ref.invoke(this, $method_replay_completion_12, new Object[] {
                $param_Resource_1}, 4630294820823977130L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of rollback()
    public void rollback()
    	throws RemoteException {
        try {
            // Terminator.rollback takes no arguments, like the no-argument commit.
            ref.invoke(this, $method_rollback_13, null, -2202008398766919932L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of rollback_only()
    public void rollback_only()
    	throws RemoteException {
        try {
            // Follows the same no-argument, no-result pattern as rollback, using its own Method
            // and opnum.
            ref.invoke(this, $method_rollback_only_14, null, -2932638446068477232L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // class loading methods
    static Class classForName(String name) {
        try {
            // The checked ClassNotFoundException is turned into NoClassDefFoundError because this
            // helper runs inside the static initializer, whose try block catches only
            // NoSuchMethodException.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
