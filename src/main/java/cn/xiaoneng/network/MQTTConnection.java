package cn.xiaoneng.network;

import cn.xiaoneng.utils.MQTTJSON;
import cn.xiaoneng.utils.XNLOG;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONArray;

/**
 * One MQTT link to a broker host, shared by the app connections to that host. It connects when the
 * first app connection is added, reconnects by itself, and closes when the last one is removed.
 * Route answers (responseserver) for this client arrive on "C/ROUTE/" + clientid.
 */
public class MQTTConnection
{
	public static final int STATUS_DISCONNECTED = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_CONNECTED = 2;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final String _host;
	private final String _clientid;
	private final String _userid;
	private final String _routetopic;
	private final List<IMQTTListener> _listeners = new CopyOnWriteArrayList<IMQTTListener>();
	private final AtomicLong _pkid = new AtomicLong();
	private final AtomicInteger _linkups = new AtomicInteger();

	private CallbackConnection _connection;
	private volatile int _status = STATUS_DISCONNECTED;

	MQTTConnection(String host, String clientid, String userid)
	{
		_host = host;
		_clientid = clientid;
		_userid = userid;
		_routetopic = "C/ROUTE/" + clientid;
	}

	/** Adds an app connection: it hears the link's status from now on, starting with the current one. */
	public synchronized void addAppConnection(final IMQTTListener listener)
	{
		_listeners.add(listener);
		if (_connection == null)
		{
			open();
			return;
		}
		_connection.getDispatchQueue().execute(new Runnable()
		{
			public void run()
			{
				listener.onConnectStatus(_status);
			}
		});
	}

	/** Removes an app connection; the link is closed when none is left. */
	public synchronized void removeAppConnection(IMQTTListener listener)
	{
		_listeners.remove(listener);
		if (!_listeners.isEmpty() || _connection == null)
		{
			return;
		}
		final CallbackConnection connection = _connection;
		_connection = null;
		_status = STATUS_DISCONNECTED;
		connection.getDispatchQueue().execute(new Runnable()
		{
			public void run()
			{
				connection.disconnect(new Callback<Void>()
				{
					public void onSuccess(Void value)
					{
					}

					public void onFailure(Throwable value)
					{
					}
				});
			}
		});
		XNLOG.i("MQTTConnection", "closed " + _host);
	}

	/**
	 * Sends a message. For QoS 1 and 2 the app hears onPublishACK with the returned id once the
	 * broker has (not) taken it; QoS 0 has no acknowledgement. Nothing is sent while the link is
	 * closed (no app connection left), and a QoS 0 message is dropped, not kept for later, while
	 * the link is down.
	 */
	public synchronized String publish(final String appid, final String topic, String message, final QoS qos)
	{
		final String pkid = String.valueOf(_pkid.incrementAndGet());
		final boolean acked = qos != QoS.AT_MOST_ONCE;
		final CallbackConnection connection = _connection;
		if (connection == null || (!acked && _status != STATUS_CONNECTED))
		{
			return pkid;
		}
		final byte[] payload = message.getBytes(UTF8);
		connection.getDispatchQueue().execute(new Runnable()
		{
			public void run()
			{
				connection.publish(topic, payload, qos, false, new Callback<Void>()
				{
					public void onSuccess(Void value)
					{
						if (acked)
						{
							ackPublish(appid, true, pkid);
						}
					}

					public void onFailure(Throwable value)
					{
						if (acked)
						{
							ackPublish(appid, false, pkid);
						}
					}
				});
			}
		});
		return pkid;
	}

	/** Subscribes topics for the app, which hears onSubscribeACK with the same topics. */
	public synchronized void subscribe(final String appid, final String[] topics)
	{
		final CallbackConnection connection = _connection;
		if (connection == null)
		{
			return;
		}
		final Topic[] subs = new Topic[topics.length];
		for (int i = 0; i < topics.length; i++)
		{
			subs[i] = new Topic(topics[i], QoS.AT_LEAST_ONCE);
		}
		connection.getDispatchQueue().execute(new Runnable()
		{
			public void run()
			{
				connection.subscribe(subs, new Callback<byte[]>()
				{
					public void onSuccess(byte[] granted)
					{
						// 0x80 in a granted QoS means the broker refused that topic
						boolean suc = true;
						for (int i = 0; i < granted.length; i++)
						{
							if ((granted[i] & 0x80) != 0)
							{
								suc = false;
							}
						}
						ackSubscribe(appid, suc, topics);
					}

					public void onFailure(Throwable value)
					{
						ackSubscribe(appid, false, topics);
					}
				});
			}
		});
	}

	private void open()
	{
		MQTT mqtt = new MQTT();
		try
		{
			mqtt.setHost(_host);
		}
		catch (Exception ex)
		{
			XNLOG.i("MQTTConnection", "bad host " + _host + ": " + ex);
			return;
		}
		mqtt.setClientId(_clientid);
		mqtt.setUserName(_userid);
		mqtt.setCleanSession(true);
		final CallbackConnection connection = mqtt.callbackConnection();
		_connection = connection;
		connection.listener(new Listener()
		{
			public void onConnected()
			{
				onLinkUp(connection);
			}

			public void onDisconnected()
			{
				if (isCurrent(connection))
				{
					report(STATUS_DISCONNECTED);
				}
			}

			public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack)
			{
				ack.run();
				if (isCurrent(connection))
				{
					route(topic.toString(), new String(body.toByteArray(), UTF8));
				}
			}

			public void onFailure(Throwable value)
			{
				if (isCurrent(connection))
				{
					report(STATUS_DISCONNECTED);
				}
			}
		});
		report(STATUS_CONNECTING);
		connection.getDispatchQueue().execute(new Runnable()
		{
			public void run()
			{
				connection.connect(new Callback<Void>()
				{
					public void onSuccess(Void value)
					{
					}

					public void onFailure(Throwable value)
					{
						if (isCurrent(connection))
						{
							report(STATUS_DISCONNECTED);
						}
					}
				});
			}
		});
	}

	/**
	 * On every (re)connect: subscribe the route answer topic and the topics the apps hold, then
	 * report connected, so no route answer can arrive before its topic is subscribed. The client
	 * sends a subscribe cut off by a drop again after the reconnect; only the latest link-up's
	 * answer reports, else the apps would hear connected twice and request a server twice.
	 */
	private void onLinkUp(final CallbackConnection connection)
	{
		final int linkup = _linkups.incrementAndGet();
		List<Topic> topics = new ArrayList<Topic>();
		topics.add(new Topic(_routetopic, QoS.AT_LEAST_ONCE));
		for (IMQTTListener listener : _listeners)
		{
			for (String topic : listener.getSubscribeTopic())
			{
				topics.add(new Topic(topic, QoS.AT_LEAST_ONCE));
			}
		}
		connection.subscribe(topics.toArray(new Topic[topics.size()]), new Callback<byte[]>()
		{
			public void onSuccess(byte[] granted)
			{
				if (isCurrent(connection) && linkup == _linkups.get())
				{
					report(STATUS_CONNECTED);
				}
			}

			public void onFailure(Throwable value)
			{
				if (isCurrent(connection) && linkup == _linkups.get())
				{
					report(STATUS_DISCONNECTED);
				}
			}
		});
	}

	private synchronized boolean isCurrent(CallbackConnection connection)
	{
		return connection == _connection;
	}

	private void report(int status)
	{
		_status = status;
		XNLOG.i("MQTTConnection", _host + " status " + status);
		for (IMQTTListener listener : _listeners)
		{
			listener.onConnectStatus(status);
		}
	}

	/** A route answer goes to the app whose id it carries (params[3]), any other message to the apps that subscribed its topic. */
	private void route(String topic, String message)
	{
		if (topic.equals(_routetopic))
		{
			String appid = null;
			try
			{
				JSONArray params = new MQTTJSON(message).getParams();
				appid = params == null ? null : params.optString(3);
			}
			catch (Exception ex)
			{
				XNLOG.i("MQTTConnection", "bad route answer: " + message);
			}
			for (IMQTTListener listener : _listeners)
			{
				if (listener.getAppid().equals(appid))
				{
					listener.onPublish(topic, message);
				}
			}
			return;
		}
		for (IMQTTListener listener : _listeners)
		{
			if (listener.hasSubscribeTopic(topic))
			{
				listener.onPublish(topic, message);
			}
		}
	}

	private void ackPublish(String appid, boolean suc, String pkid)
	{
		for (IMQTTListener listener : _listeners)
		{
			if (listener.getAppid().equals(appid))
			{
				listener.onPublishACK(suc, pkid);
			}
		}
	}

	private void ackSubscribe(String appid, boolean suc, String[] topics)
	{
		for (IMQTTListener listener : _listeners)
		{
			if (listener.getAppid().equals(appid))
			{
				listener.onSubscribeACK(suc, topics);
			}
		}
	}
}
