/*
 * Forwards each ClientClusterViewProvider call either over IIOP to a remote object or, when
 * Util.isLocal reports the target as colocated, straight to a servant in the same ORB. On the
 * remote path a method writes its arguments into a request, invokes it, and reads the result.
 * Declared user exceptions are rebuilt by matching their repository id, and CORBA system
 * exceptions go through Util.mapSystemException. On the local path a direct servant call sits
 * between _servant_preinvoke and _servant_postinvoke, and mutable arguments, results and
 * throwables are copied through the ORB so callers see by-value behaviour. The static Class fields
 * are lazy caches shared by all methods and filled through loadClass.
 */
package org.ow2.cmi.controller.provider;

import java.rmi.UnexpectedException;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

/**
 * RMI-IIOP client stub for {@link ClientClusterViewProvider}.
 */
public class _ClientClusterViewProvider_Stub extends javax.rmi.CORBA.Stub implements org.ow2.cmi.controller.provider.ClientClusterViewProvider
{
    /**
     * Repository IDs this stub reports: the remote interface first, then the ClusterViewProvider
     * type it also answers to. _is_a checks against this list, so the strings must keep exactly
     * the spelling the server side uses.
     */
    private static final String _type_ids[] = {"RMI:org.ow2.cmi.controller.provider.ClientClusterViewProvider:0000000000000000", "RMI:org.ow2.cmi.controller.provider.ClusterViewProvider:0000000000000000"};

    /**
     * Returns the static array itself rather than a copy, so any caller that changes an element
     * changes it for every instance of this stub.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    /**
     * Class.forName with a single argument resolves the name through the loader that defined this
     * stub. A ClassNotFoundException becomes a NoClassDefFoundError with the same message. That is
     * an unchecked error, so the stub methods need not declare it, and it escapes every try block
     * here except the local branch's catch of Throwable.
     */
    static private java.lang.Class loadClass(String clazzName) {
        try {
            return Class.forName(clazzName);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Asks the target for a byte array for the given name. Like every method here it first tests
     * Util.isLocal: false leads to a marshalled remote call, true to a direct servant call. The
     * remote branch writes the String argument as a value type and reads a byte[] value back.
     * ClientClusterViewProviderException is the only user exception it decodes; any other
     * repository id in an application reply becomes an UnexpectedException, which callers see as a
     * RemoteException.
     */
    public byte[] getBytecode(String arg0) throws java.rmi.RemoteException, ClientClusterViewProviderException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                // $in starts as null so the finally block always has something to pass to
                // _releaseReply. It is still null there if _request or _invoke throws before a
                // reply stream exists.
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    // The true flag requests a reply. The cast to the CORBA 2.3 stream is needed
                    // because write_value with a Class argument exists only on that type.
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getBytecode", true);
                    // The Class handed to write_value comes from the stringClass cache and is
                    // loaded on first use. For example, the first call of any String-taking method
                    // loads java.lang.String once, and every later write or read of a String in
                    // any method reuses that cached value.
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    // _invoke waits for the reply and returns its stream. If the reply is a user
                    // exception it throws ApplicationException, and if the request must be sent
                    // again it throws RemarshalException; both are handled below.
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    byte[] $result;
                    // [B is the JVM binary name of byte[], so the reply is read as a byte array
                    // value.
                    $result = (byte[]) $in.read_value(byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B")));
                    return $result;
                } catch (ApplicationException $ex) {
                    // The exception's stream is positioned at its repository id, which must be
                    // read before the body that follows it.
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // Under the Java-to-IDL mapping an exception whose Java name ends in Exception
                    // gets an IDL name ending in Ex, so the test must use the mapped id. On a
                    // match the exception's state is read as a value and rethrown as the declared
                    // checked type.
                    if (_id.equals("IDL:org/ow2/cmi/controller/provider/ClientClusterViewProviderEx:1.0")) throw (org.ow2.cmi.controller.provider.ClientClusterViewProviderException) $in.read_value(clientClusterViewProviderExceptionClass != null ? clientClusterViewProviderExceptionClass : (clientClusterViewProviderExceptionClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProviderException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // A RemarshalException asks for the request to be sent again, so the method
                    // calls itself with the same argument. The repeat starts over at the isLocal
                    // test, and nothing limits how many times this can happen.
                    return getBytecode(arg0);
                } finally {
                    // Runs on success, on every exception and after a retry, handing the reply
                    // stream back to the ORB. After a retry it runs only once the nested call has
                    // returned or thrown.
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                // Converts a CORBA system exception, for example a communication failure, into the
                // RemoteException family that the interface declares.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            // Asks the ORB for a servant that implements the interface for this operation name.
            // The Class argument comes from the cache that all local branches share.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getBytecode", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            // A null means the ORB handed out no servant, so the method starts over with the same
            // argument, repeating the isLocal test.
            if (_so == null) { return getBytecode(arg0); }
            try {
                // The String argument is passed to the servant without a copy; Strings cannot be
                // changed, so sharing one matches what marshalling would produce.
                byte[] $result = ((ClientClusterViewProvider)_so.servant).getBytecode(arg0);
                // The array is copied through the ORB before it is returned, so the caller gets
                // its own bytes, just as if they had crossed the wire.
                return (byte[]) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                // The throwable is copied before it is tested or thrown, so the caller never
                // receives the instance the servant created.
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // The declared checked exception is rethrown as itself. Without this test,
                // wrapException would turn it into another type, and a caller catching
                // ClientClusterViewProviderException would miss it.
                if (exCopy instanceof ClientClusterViewProviderException) throw (ClientClusterViewProviderException) exCopy;
                // Any other throwable, checked or not, goes to Util.wrapException, which maps it
                // to a client-side exception that is then thrown.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Closes the servant call opened by _servant_preinvoke whether the call returned
                // or threw; a skipped postinvoke would leave the ORB's bookkeeping for that call
                // open.
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Sends two String arguments in declared order and reads back a Collection as a value.
     * ObjectNotFoundException is the only user exception decoded. The method casts only the outer
     * object; what the elements are depends entirely on what the reply carries.
     */
    public java.util.Collection getCMIReferences(String arg0, String arg1) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getCMIReferences", true);
                    // The skeleton reads the arguments in this same order, so swapping these two
                    // writes would swap the parameters on the server.
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $out.write_value(arg1, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    java.util.Collection $result;
                    // The Collection interface only types the read; the concrete class of the
                    // returned object is named by the value encoding in the reply.
                    $result = (java.util.Collection) $in.read_value(collectionClass != null ? collectionClass : (collectionClass = loadClass("java.util.Collection")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // Repository id for ObjectNotFoundException under the Ex naming rule; every
                    // method that declares that exception repeats this test.
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The retry repeats the whole call with both arguments unchanged.
                    return getCMIReferences(arg0, arg1);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getCMIReferences", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getCMIReferences(arg0, arg1); }
            try {
                // Both String arguments reach the servant uncopied, but the Collection it returns
                // is copied on the next line so the caller gets its own instance.
                java.util.Collection $result = ((ClientClusterViewProvider)_so.servant).getCMIReferences(arg0, arg1);
                return (java.util.Collection) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // ObjectNotFoundException passes through as itself; anything else, including
                // unchecked throwables, is wrapped.
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Reads the client configuration. The operation is named _get_configuration because the
     * Java-to-IDL mapping turns a no-argument getter into a read-only attribute, so the server
     * must dispatch on that same name.
     */
    public org.ow2.cmi.controller.client.IUpdatedClientConfig getConfiguration() throws java.rmi.RemoteException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    // No arguments are written, so the plain OutputStream is enough and no cast to
                    // the 2.3 stream is needed.
                    org.omg.CORBA.portable.OutputStream $out = _request("_get_configuration", true);
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    org.ow2.cmi.controller.client.IUpdatedClientConfig $result;
                    // read_abstract_interface is used because the return type is an interface. The
                    // reply itself marks whether it holds an object reference or a value, so the
                    // result can be either a stub or a local copy.
                    $result = (org.ow2.cmi.controller.client.IUpdatedClientConfig) $in.read_abstract_interface();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    // No user exceptions are declared, so every id read here ends in an
                    // UnexpectedException.
                    String _id = $in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retry with no arguments; the operation name stays _get_configuration because
                    // it is fixed in the request line above.
                    return getConfiguration();
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            // The local branch uses the same attribute name as the remote request, so the ORB sees
            // one operation name for both paths.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_configuration", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getConfiguration(); }
            try {
                org.ow2.cmi.controller.client.IUpdatedClientConfig $result = ((ClientClusterViewProvider)_so.servant).getConfiguration();
                // The servant's configuration object is copied through the ORB, so the caller
                // never holds the instance the servant keeps.
                return (org.ow2.cmi.controller.client.IUpdatedClientConfig) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                // With no declared checked exception there is nothing to test, so the copied
                // throwable goes straight to wrapException.
                throw javax.rmi.CORBA.Util.wrapException((Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Reads a Java long through the attribute operation _get_dateOfConfiguration. Only a primitive
     * is read, so the base CORBA streams serve throughout and no value-type features are needed.
     */
    public long getDateOfConfiguration() throws java.rmi.RemoteException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    org.omg.CORBA.portable.OutputStream $out = _request("_get_dateOfConfiguration", true);
                    $in = _invoke($out);
                    long $result;
                    // IDL long long is 64 bits and matches Java long; a 32-bit read_long here
                    // would leave the reply misread.
                    $result = $in.read_longlong();
                    return $result;
                } catch (ApplicationException $ex) {
                    // The base stream type is enough here, since only the repository id string is
                    // read.
                    $in = $ex.getInputStream();
                    String _id = $in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    return getDateOfConfiguration();
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_dateOfConfiguration", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getDateOfConfiguration(); }
            try {
                // A primitive result cannot be shared, so it is returned without going through
                // copyObject.
                long $result = ((ClientClusterViewProvider)_so.servant).getDateOfConfiguration();
                return $result;
            } catch (Throwable ex) {
                throw javax.rmi.CORBA.Util.wrapException((Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a long for a name like getDateOfConfiguration, but as an ordinary operation with one
     * String argument. It can fail with ObjectNotFoundException, which is decoded by repository id
     * on the remote path and by instanceof on the local one.
     */
    public long getDateOfProperties(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getDateOfProperties", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    long $result;
                    // read_longlong again matches the 64-bit Java long return type.
                    $result = $in.read_longlong();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getDateOfProperties(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getDateOfProperties", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getDateOfProperties(arg0); }
            try {
                // The long result needs no copy; only the exception branch below goes through
                // copyObject.
                long $result = ((ClientClusterViewProvider)_so.servant).getDateOfProperties(arg0);
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Reads an int through the attribute operation _get_delayToRefresh. No user exceptions are
     * declared, so any application reply becomes an UnexpectedException.
     */
    public int getDelayToRefresh() throws java.rmi.RemoteException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    org.omg.CORBA.portable.OutputStream $out = _request("_get_delayToRefresh", true);
                    $in = _invoke($out);
                    int $result;
                    // Java int maps to IDL long, which is 32 bits, so read_long is the matching
                    // read here.
                    $result = $in.read_long();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = $ex.getInputStream();
                    String _id = $in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries without arguments after a RemarshalException.
                    return getDelayToRefresh();
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_delayToRefresh", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getDelayToRefresh(); }
            try {
                // The int result is returned directly; a primitive needs no copy.
                int $result = ((ClientClusterViewProvider)_so.servant).getDelayToRefresh();
                return $result;
            } catch (Throwable ex) {
                throw javax.rmi.CORBA.Util.wrapException((Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns an ImmutableClusteredObjectInfos for a name, read as a value with its expected class
     * from its own cache slot. ObjectNotFoundException is the only user exception decoded.
     */
    public org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos getImmutableInfos(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getImmutableInfos", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos $result;
                    // The expected type passed to read_value is this class, loaded by name on the
                    // first call and reused afterwards.
                    $result = (org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos) $in.read_value(immutableClusteredObjectInfosClass != null ? immutableClusteredObjectInfosClass : (immutableClusteredObjectInfosClass = loadClass("org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // A RemarshalException causes a retry with the same name.
                    return getImmutableInfos(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getImmutableInfos", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getImmutableInfos(arg0); }
            try {
                org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos $result = ((ClientClusterViewProvider)_so.servant).getImmutableInfos(arg0);
                // The result is copied through the ORB like other object results, so the local
                // caller gets a separate instance.
                return (org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Takes a ServerRef instead of a String and returns an int. The only user exception it decodes
     * is ServerNotFoundException; ObjectNotFoundException is not recognised here.
     */
    public int getLoadFactor(org.ow2.cmi.reference.ServerRef arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ServerNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getLoadFactor", true);
                    // write_value with serverRefClass marshals the ServerRef's state as a value
                    // rather than as an object reference.
                    $out.write_value(arg0, serverRefClass != null ? serverRefClass : (serverRefClass = loadClass("org.ow2.cmi.reference.ServerRef")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    int $result;
                    // The int result is read as IDL long, the 32-bit type that matches Java int.
                    $result = $in.read_long();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // An application reply carrying any id other than ServerNotFoundException's
                    // mapped id falls through to UnexpectedException.
                    if (_id.equals("IDL:org/ow2/cmi/reference/ServerNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ServerNotFoundException) $in.read_value(serverNotFoundExceptionClass != null ? serverNotFoundExceptionClass : (serverNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ServerNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    return getLoadFactor(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getLoadFactor", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getLoadFactor(arg0); }
            try {
                // The ServerRef is copied before the servant sees it, so changes the servant makes
                // to its argument do not reach the caller's object, just as with real marshalling.
                // The String-taking methods skip this step.
                org.ow2.cmi.reference.ServerRef arg0_copy = (org.ow2.cmi.reference.ServerRef) javax.rmi.CORBA.Util.copyObject(arg0, _orb());
                int $result = ((ClientClusterViewProvider)_so.servant).getLoadFactor(arg0_copy);
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // ServerNotFoundException is rethrown as itself; every other throwable is wrapped.
                if (exCopy instanceof org.ow2.cmi.reference.ServerNotFoundException) throw (org.ow2.cmi.reference.ServerNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a Class object sent as a value and declares two user exceptions. Both paths test
     * ObjectNotFoundException before ClusterViewManagerException.
     */
    public Class getPolicyClass(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException, org.ow2.cmi.controller.common.ClusterViewManagerException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getPolicyClass", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    Class $result;
                    // classClass caches java.lang.Class itself as the expected type, so the reply
                    // must carry a class descriptor.
                    $result = (Class) $in.read_value(classClass != null ? classClass : (classClass = loadClass("java.lang.Class")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // The ids are compared one after the other; an id that matches neither
                    // declared exception falls through to UnexpectedException.
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else if (_id.equals("IDL:org/ow2/cmi/controller/common/ClusterViewManagerEx:1.0")) throw (org.ow2.cmi.controller.common.ClusterViewManagerException) $in.read_value(clusterViewManagerExceptionClass != null ? clusterViewManagerExceptionClass : (clusterViewManagerExceptionClass = loadClass("org.ow2.cmi.controller.common.ClusterViewManagerException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getPolicyClass(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPolicyClass", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getPolicyClass(arg0); }
            try {
                Class $result = ((ClientClusterViewProvider)_so.servant).getPolicyClass(arg0);
                // The Class result is copied through the ORB like the other object results.
                return (Class) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Each declared type is rethrown as itself before the generic wrap, so callers can
                // catch either checked exception by its own type.
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                if (exCopy instanceof org.ow2.cmi.controller.common.ClusterViewManagerException) throw (org.ow2.cmi.controller.common.ClusterViewManagerException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a String read as a value type; ObjectNotFoundException is the only user exception
     * decoded.
     */
    public String getPolicyClassName(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getPolicyClassName", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    String $result;
                    // The same stringClass cache serves both the written argument and the read
                    // result.
                    $result = (String) $in.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getPolicyClassName(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPolicyClassName", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getPolicyClassName(arg0); }
            try {
                String $result = ((ClientClusterViewProvider)_so.servant).getPolicyClassName(arg0);
                // The String result is returned without a copy; it cannot be changed, so sharing
                // it matches marshalled behaviour.
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns an IPoolConfiguration for a name. The interface only types the read and the cast,
     * while the concrete class comes from the value encoding in the reply.
     */
    public org.ow2.util.pool.api.IPoolConfiguration getPoolConfiguration(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getPoolConfiguration", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    org.ow2.util.pool.api.IPoolConfiguration $result;
                    // poolConfigurationClass caches the interface Class and is loaded only when
                    // this method first runs remotely.
                    $result = (org.ow2.util.pool.api.IPoolConfiguration) $in.read_value(poolConfigurationClass != null ? poolConfigurationClass : (poolConfigurationClass = loadClass("org.ow2.util.pool.api.IPoolConfiguration")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getPoolConfiguration(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPoolConfiguration", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getPoolConfiguration(arg0); }
            try {
                org.ow2.util.pool.api.IPoolConfiguration $result = ((ClientClusterViewProvider)_so.servant).getPoolConfiguration(arg0);
                // The pool configuration is copied through the ORB, so a caller changing it does
                // not change the servant's object.
                return (org.ow2.util.pool.api.IPoolConfiguration) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a Map of properties for a name, read as a value; ObjectNotFoundException is the only
     * user exception decoded.
     */
    public java.util.Map getPropertiesForPolicy(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getPropertiesForPolicy", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    java.util.Map $result;
                    // As with Collection, the Map interface only types the read; the reply chooses
                    // the concrete class.
                    $result = (java.util.Map) $in.read_value(mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getPropertiesForPolicy(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPropertiesForPolicy", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getPropertiesForPolicy(arg0); }
            try {
                java.util.Map $result = ((ClientClusterViewProvider)_so.servant).getPropertiesForPolicy(arg0);
                // The Map is copied through the ORB, so the caller can modify the returned map
                // without touching the servant's own map.
                return (java.util.Map) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a Class value for a name and declares the same two user exceptions as
     * getPolicyClass, tested in the same order on both paths.
     */
    public Class getStrategyClass(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException, org.ow2.cmi.controller.common.ClusterViewManagerException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getStrategyClass", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    Class $result;
                    // Reads the Class value with the shared classClass cache also used by
                    // getPolicyClass.
                    $result = (Class) $in.read_value(classClass != null ? classClass : (classClass = loadClass("java.lang.Class")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else if (_id.equals("IDL:org/ow2/cmi/controller/common/ClusterViewManagerEx:1.0")) throw (org.ow2.cmi.controller.common.ClusterViewManagerException) $in.read_value(clusterViewManagerExceptionClass != null ? clusterViewManagerExceptionClass : (clusterViewManagerExceptionClass = loadClass("org.ow2.cmi.controller.common.ClusterViewManagerException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getStrategyClass(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getStrategyClass", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getStrategyClass(arg0); }
            try {
                Class $result = ((ClientClusterViewProvider)_so.servant).getStrategyClass(arg0);
                // The Class result is copied before it reaches the caller.
                return (Class) javax.rmi.CORBA.Util.copyObject($result, _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // ObjectNotFoundException and ClusterViewManagerException are rethrown as
                // themselves; anything else is wrapped.
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                if (exCopy instanceof org.ow2.cmi.controller.common.ClusterViewManagerException) throw (org.ow2.cmi.controller.common.ClusterViewManagerException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a String for a name, with ObjectNotFoundException as the only user exception
     * decoded.
     */
    public String getStrategyClassName(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getStrategyClassName", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    String $result;
                    // The result is read as a String value through the shared stringClass cache.
                    $result = (String) $in.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return getStrategyClassName(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getStrategyClassName", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return getStrategyClassName(arg0); }
            try {
                String $result = ((ClientClusterViewProvider)_so.servant).getStrategyClassName(arg0);
                // The String result needs no copy because it cannot be changed.
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Takes a name and returns a boolean, with no user exceptions declared. $in is typed as the
     * base stream because only read_boolean and read_string are called on it.
     */
    public boolean isClustered(String arg0) throws java.rmi.RemoteException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isClustered", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    boolean $result;
                    // A boolean is read directly as an IDL boolean; no value-type read is needed.
                    $result = $in.read_boolean();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // No user exceptions are declared, so every id read here becomes an
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return isClustered(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isClustered", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return isClustered(arg0); }
            try {
                boolean $result = ((ClientClusterViewProvider)_so.servant).isClustered(arg0);
                // The boolean is returned directly; only a thrown object would need a copy.
                return $result;
            } catch (Throwable ex) {
                throw javax.rmi.CORBA.Util.wrapException((Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a boolean for a name and, unlike isClustered, decodes ObjectNotFoundException from
     * application replies.
     */
    public boolean isPoolToEmpty(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isPoolToEmpty", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    boolean $result;
                    $result = $in.read_boolean();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // On a match the exception body is read as a value and thrown; any other id
                    // becomes UnexpectedException.
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return isPoolToEmpty(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isPoolToEmpty", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return isPoolToEmpty(arg0); }
            try {
                boolean $result = ((ClientClusterViewProvider)_so.servant).isPoolToEmpty(arg0);
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // ObjectNotFoundException is rethrown as itself after the copy; other throwables
                // are wrapped.
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Returns a boolean for a name, with ObjectNotFoundException as the only user exception
     * decoded; it follows the same shape as isPoolToEmpty.
     */
    public boolean isReplicated(String arg0) throws java.rmi.RemoteException, org.ow2.cmi.reference.ObjectNotFoundException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isReplicated", true);
                    $out.write_value(arg0, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    boolean $result;
                    // The reply is read as a single IDL boolean.
                    $result = $in.read_boolean();
                    return $result;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id.equals("IDL:org/ow2/cmi/reference/ObjectNotFoundEx:1.0")) throw (org.ow2.cmi.reference.ObjectNotFoundException) $in.read_value(objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = loadClass("org.ow2.cmi.reference.ObjectNotFoundException")));
                    else throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries with the same name after a RemarshalException.
                    return isReplicated(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isReplicated", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            if (_so == null) { return isReplicated(arg0); }
            try {
                boolean $result = ((ClientClusterViewProvider)_so.servant).isReplicated(arg0);
                return $result;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // ObjectNotFoundException passes through as itself; anything else is wrapped.
                if (exCopy instanceof org.ow2.cmi.reference.ObjectNotFoundException) throw (org.ow2.cmi.reference.ObjectNotFoundException) exCopy;
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Sends a UUID as a value and returns nothing. No user exceptions are declared, so any
     * application reply ends in an UnexpectedException.
     */
    public void registerClient(java.util.UUID arg0) throws java.rmi.RemoteException
    {
        if (!javax.rmi.CORBA.Util.isLocal(this))
        {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("registerClient", true);
                    // uuidClass supplies java.util.UUID as the expected type, loaded on the first
                    // remote call of this method.
                    $out.write_value(arg0, uuidClass != null ? uuidClass : (uuidClass = loadClass("java.util.UUID")));
                    // The stream _invoke returns is not stored, so on success $in is still null
                    // when the finally block passes it to _releaseReply.
                    _invoke($out);
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // After the retry the method has no value to return, so control simply leaves
                    // through the finally block.
                    registerClient(arg0);
                } finally {
                    _releaseReply($in);
                }
            } catch (org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("registerClient", clientClusterViewProviderClass != null ? clientClusterViewProviderClass : (clientClusterViewProviderClass = loadClass("org.ow2.cmi.controller.provider.ClientClusterViewProvider")));
            // Without a servant the method retries and then returns explicitly, so the servant
            // code below never runs on a null servant.
            if (_so == null) { registerClient(arg0);
                return; }
            try {
                // The UUID is copied before the servant receives it, just as the ServerRef is in
                // getLoadFactor.
                java.util.UUID uuid = (java.util.UUID) javax.rmi.CORBA.Util.copyObject(arg0, _orb());
                ((ClientClusterViewProvider)_so.servant).registerClient(uuid);
            } catch (Throwable ex) {
                // The copied throwable is wrapped directly, since no checked exception is declared
                // to pass through.
                throw javax.rmi.CORBA.Util.wrapException((Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

	/**
	 * Cached Class of the remote interface, passed to every _servant_preinvoke call. Like all the
	 * fields below it is static, not final, and filled on first use; threads that race on that
	 * first use may each call loadClass and store a result.
	 */
	static Class clientClusterViewProviderClass;
	/**
	 * Cached java.lang.String Class, used for every String argument and result in the stub.
	 */
	static Class stringClass;
	/**
	 * Cached ObjectNotFoundException Class, used only when an application reply or a local throw
	 * matches that exception.
	 */
	static Class objectNotFoundExceptionClass;
	/**
	 * Cached java.lang.Class Class, read by getPolicyClass and getStrategyClass.
	 */
	static Class classClass;
	/**
	 * Cached ClusterViewManagerException Class, needed only by the two methods that return a
	 * Class.
	 */
	static Class clusterViewManagerExceptionClass;
	static Class mapClass;
	static Class collectionClass;
	/**
	 * Cached byte[] Class, loaded from the binary name [B by getBytecode.
	 */
	static Class byteArrayClass;
	static Class clientClusterViewProviderExceptionClass;
	static Class poolConfigurationClass;
	/**
	 * Cached ServerRef Class, used to write getLoadFactor's argument as a value.
	 */
	static Class serverRefClass;
	static Class serverNotFoundExceptionClass;
	/**
	 * Cached UUID Class, used by registerClient alone.
	 */
	static Class uuidClass;
	/**
	 * Cached ImmutableClusteredObjectInfos Class, used by getImmutableInfos to read its result.
	 */
	static Class immutableClusteredObjectInfosClass;
}
