/*
 * Client-side CORBA stub for an event channel, whose six operations all follow one pattern. Each
 * runs in a loop: when the target is not local, it marshals a request with _request, sends it with
 * _invoke, reads the typed reply with the matching Helper, and always closes the output stream and
 * releases the reply in finally. A RemarshalException is swallowed so the loop resends the
 * request. Any ApplicationException becomes a RuntimeException, because none of these operations
 * declares a user exception. When the target is colocated, the call goes straight to the servant,
 * bracketed by _servant_preinvoke and _servant_postinvoke.
 */
package org.jacorb.events;

import java.io.IOException;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CosEventChannelAdmin.ConsumerAdmin;
import org.omg.CosEventChannelAdmin.ConsumerAdminHelper;
import org.omg.CosEventChannelAdmin.ProxyPullConsumer;
import org.omg.CosEventChannelAdmin.ProxyPullConsumerHelper;
import org.omg.CosEventChannelAdmin.ProxyPullSupplier;
import org.omg.CosEventChannelAdmin.ProxyPullSupplierHelper;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.ProxyPushConsumerHelper;
import org.omg.CosEventChannelAdmin.ProxyPushSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushSupplierHelper;
import org.omg.CosEventChannelAdmin.SupplierAdmin;
import org.omg.CosEventChannelAdmin.SupplierAdminHelper;

/**
 * Reaches either a remote object through the ORB or a colocated servant through its operations
 * interface, choosing per call.
 */
public class _JacORBEventChannelStub extends ObjectImpl implements JacORBEventChannel
{
	/**
	 * The repository ids this reference answers to: its own interface first, then the interfaces
	 * it inherits. The ORB uses them for type checks such as _is_a.
	 */
	private String[] ids = {"IDL:org/jacorb/events/JacORBEventChannel:1.0",
			"IDL:omg.org/CosEventChannelAdmin/EventChannel:1.0",
			"IDL:omg.org/CosEventChannelAdmin/ConsumerAdmin:1.0",
			"IDL:omg.org/CosEventChannelAdmin/SupplierAdmin:1.0"};

	public String[] _ids ()
	{ return ids;}

	/**
	 * Passed to _servant_preinvoke so the ORB can check that a colocated servant implements the
	 * operations interface before it is cast.
	 */
	public static final Class _opsClass = JacORBEventChannelOperations.class;

	public ProxyPullSupplier obtain_pull_supplier()
	{
		// Repeats only after a RemarshalException; every other path returns or throws.
		while (true)
		{
			// Checked on each pass, so a retry can switch between the remote and the local path.
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					// The second argument asks for a reply, which _invoke then waits for.
					_out = _request("obtain_pull_supplier",true);
					_in = _invoke(_out);
					// The Helper turns the object reference in the reply back into a typed proxy.
					ProxyPullSupplier _result = ProxyPullSupplierHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					// The id is kept before the stream is closed, so it can go into the error
					// message.
					String _id = _ax.getId();
					try
					{
						// The reply stream of the exception is closed before throwing, so it is
						// not left open.
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					// _out stays null when _request itself failed, and then there is nothing to
					// close.
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					// Hands the reply stream back to the ORB on every exit, including returns and
					// retries.
					_releaseReply(_in);
				}
			}
			else
			{
				// Asks the ORB for the local servant of this operation; the result must be handed
				// back to _servant_postinvoke when the call ends.
				ServantObject _so = _servant_preinvoke("obtain_pull_supplier", _opsClass);
				// A null result means the colocated call cannot be served; this stub does not fall
				// back to the remote path.
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.obtain_pull_supplier();
				} finally
				{
					// Runs even when the servant throws, so each preinvoke is matched by a
					// postinvoke.
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same request, retry and release steps as obtain_pull_supplier, for the push-consumer proxy.
	 */
	public ProxyPushConsumer obtain_push_consumer()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("obtain_push_consumer",true);
					_in = _invoke(_out);
					ProxyPushConsumer _result = ProxyPushConsumerHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("obtain_push_consumer", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.obtain_push_consumer();
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same pattern, reading a pull-consumer proxy from the reply.
	 */
	public ProxyPullConsumer obtain_pull_consumer()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("obtain_pull_consumer",true);
					_in = _invoke(_out);
					ProxyPullConsumer _result = ProxyPullConsumerHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("obtain_pull_consumer", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.obtain_pull_consumer();
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same pattern, returning the consumer administration object from either path.
	 */
	public ConsumerAdmin for_consumers()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("for_consumers",true);
					_in = _invoke(_out);
					ConsumerAdmin _result = ConsumerAdminHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("for_consumers", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.for_consumers();
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same pattern, reading a push-supplier proxy from the reply.
	 */
	public ProxyPushSupplier obtain_push_supplier()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("obtain_push_supplier",true);
					_in = _invoke(_out);
					ProxyPushSupplier _result = ProxyPushSupplierHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("obtain_push_supplier", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.obtain_push_supplier();
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * The one void operation: it still waits for a reply, but reads nothing from it.
	 */
	public void destroy()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("destroy",true);
					_in = _invoke(_out);
					// Returning from inside the try still runs the finally block, so the reply is
					// released.
					return;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("destroy", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					// No result to pass back, so the local path returns right after the servant
					// call.
					_self.destroy();
					return;
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same pattern, returning the supplier administration object.
	 */
	public SupplierAdmin for_suppliers()
	{
		while (true)
		{
			if (!_is_local())
			{
				InputStream _in = null;
				OutputStream _out = null;

				try
				{
					_out = _request("for_suppliers",true);
					_in = _invoke(_out);
					SupplierAdmin _result = SupplierAdminHelper.read(_in);
					return _result;
				}
				catch (RemarshalException _rx) {}
				catch (ApplicationException _ax)
				{
					String _id = _ax.getId();
					try
					{
						_ax.getInputStream().close();
						throw new RuntimeException("Unexpected exception "+_id);
					}
					catch(IOException _iox)
					{
						throw new RuntimeException("Unexpected exception "+_iox.toString());
					}
				}
				finally
				{
					if (_out != null) {
						try {
							_out.close();
						} catch (java.io.IOException _ex) {
							throw new RuntimeException("Unexpected exception " + _ex.toString());
						}
					}
					_releaseReply(_in);
				}
			}
			else
			{
				ServantObject _so = _servant_preinvoke("for_suppliers", _opsClass);
				if (_so == null) throw new UNKNOWN("local invocations not supported!");
				JacORBEventChannelOperations _self = (JacORBEventChannelOperations)_so.servant;
				try
				{
					return _self.for_suppliers();
				} finally
				{
					_servant_postinvoke(_so);
				}
			}
		}
	}


}
