package cn.xiaoneng.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared MQTT connection per broker host for this client.
 */
public class MQTTConnectionManager
{
	private static final MQTTConnectionManager INSTANCE = new MQTTConnectionManager();

	private String _clientid;
	private String _userid;
	private final Map<String, MQTTConnection> _connections = new HashMap<String, MQTTConnection>();

	public static MQTTConnectionManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The client's identity on the broker, set by every app connection; one client id per app, as
	 * route answers come back on that id's topic.
	 */
	public synchronized void init(String clientid, String userid)
	{
		_clientid = clientid;
		_userid = userid;
	}

	/** The connection to the host (e.g. "tcp://127.0.0.1:1883"), made on first use. */
	public synchronized MQTTConnection getMQTT(String host)
	{
		MQTTConnection mqtt = _connections.get(host);
		if (mqtt == null)
		{
			mqtt = new MQTTConnection(host, _clientid, _userid);
			_connections.put(host, mqtt);
		}
		return mqtt;
	}
}
