/*
 * Runs one app session over a shared MQTT connection to the host taken from the address. Once MQTT
 * reports connected, it publishes a requestServer message on the S/ROUTE topic and waits for a
 * responseserver reply carrying its topics and session id. It then subscribes to those topics and
 * completes when the subscribe ack arrives. Each change of the fine-grained AT_* state is folded
 * into a coarse APPSTATUS_* value for the listener. Until completion, a one-second GlobalTimer
 * task re-drives stalled states. Messages on the app topic go to the listener, and a message on
 * the peer's will topic restarts the request.
 */
package cn.xiaoneng.network;

import cn.xiaoneng.api.IAPPConnection;
import cn.xiaoneng.api.IAPPListener;
import cn.xiaoneng.utils.GlobalTimer;
import cn.xiaoneng.utils.MQTTJSON;
import cn.xiaoneng.utils.XNLOG;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

import org.fusesource.mqtt.client.QoS;

public class APPConnection implements IMQTTListener,Runnable,IAPPConnection
{

	protected String _appid;
	protected String _peertopic;
	protected String _peerwilltopic;

	protected String _userid;
	protected String _clientid;
	protected String _address;
	protected String _host;
	private String   _targetuserid;
	private String   _sessionid;
	protected String _myapptopic;
	protected String _appname;
	protected MQTTConnection _mqtt;
	
	public static final int AT_DISCONNECTED = 0;
	public static final int AT_CONNECTING = 1;
	public static final int AT_CONNECTED = 2;
	//已发送 requestServer，等待 responseserver 应答
	public static final int AT_APPREQUESTING = 3;	
	//收到应答，正在订阅目标服务器主题
	public static final int AT_APPSUBSCRIBING = 4;	
	//订阅成功，连接完成
	public static final int AT_APPCOMPLETED = 5;	

	public static final int APPSTATUS_DISCONNECTED = 0;
	public static final int APPSTATUS_CONNECTTING = 1;
	public static final int APPSTATUS_CONNECTED = 2;

	/**
	 * Holds exactly the app topic and peer will topic from the last accepted responseserver reply;
	 * the live set itself is handed out by getSubscribeTopic.
	 */
	protected Set<String> _mysubscribetopics  = new HashSet<String>();
	
	/**
	 * Fine-grained AT_* state; _appstatus below is the coarse APPSTATUS_* value derived from it
	 * and reported to the listener.
	 */
	protected int _status = AT_DISCONNECTED;
	/**
	 * Time of the last change of _status; run measures per-state timeouts from it.
	 */
	protected long _statusTimeStamp = 0;
	/**
	 * Set on the first non-completed status and cleared on completion; it drives the 20-second
	 * give-up in isStartConnectingTimeout.
	 */
	private long   _startConnectingTimeStamp = 0;
	
	protected long _maxConnectTimeout  = 5  * 1000;	
	protected long _maxRequestTimeout = 10 * 1000;	
	private  long STATUS_TIMEOUT = 10*1000;
	private  long START_CONNECT_TIMEOUT = 20*1000;
	private  long STATUS_TIMER_INTERVAL = 1*1000;
	
	protected IAPPListener _applistener = null;	
	protected int _appstatus = APPSTATUS_DISCONNECTED;
	protected String _peerroutetopic;
	

		
	/**
	 * Any empty required argument or missing listener returns early, leaving _mqtt null so connect
	 * and disconnect do nothing. Otherwise it registers with the MQTT connection shared for the
	 * parsed host.
	 */
	public APPConnection(String appid, String userid, String clientid, String address,String targetuserid,String sessionid,IAPPListener applistener)
	{
		try
		{
			if (null == appid || appid.length() <= 0)
			{
				return;
			}
			if (null == userid || userid.length() <= 0)
			{
				return;
			}
			if (null == clientid || clientid.length() <= 0)
			{
				return;
			}
			if (null == address || address.length() <= 0)
			{
				return;
			}

			if (null == applistener)
			{
				return;
			}

			_appid = appid;
			_userid = userid;
			_clientid = clientid;
			_address = address;
			
			_targetuserid = targetuserid;
			_sessionid = sessionid;			
			_host = getPureHost(address);
			_appname = getAppName(address);
			XNLOG.i("_host", "APPConnection connecting! address,_host,_appname=" + address+","+_host+","+_appname);
			_peerroutetopic = "S/ROUTE/"+_appname;
			if (null == _host || _host.length() <= 0)
			{
				return;
			}
			if (null == _peerroutetopic || _peerroutetopic.length() <= 0)
			{
				return;
			}
			
			_myapptopic = null;
			_peertopic = null; 
			_peerwilltopic = null;
			
			_applistener = applistener;
			MQTTConnectionManager.getInstance().init(clientid,userid);
			_mqtt = MQTTConnectionManager.getInstance().getMQTT(_host);
			_mqtt.addAppConnection(this);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A negative value keeps the current timeout.
	 */
	public void setTimeoutLong(long connectimeout,long requestimeout,long appimeout)
	{
		try
		{
			if (connectimeout >= 0)
			{
				_maxConnectTimeout = connectimeout;
			}
			if (requestimeout >= 0)
			{
				_maxRequestTimeout = requestimeout;
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps the fine state to the coarse one and notifies the listener only when the coarse value
	 * changes.
	 */
	private void updateAppConnectStatus(int status)
	{
		int appconnectstatus=APPSTATUS_DISCONNECTED;		
		switch(status)
		{		
			case	AT_DISCONNECTED	:
			{
				appconnectstatus=APPSTATUS_DISCONNECTED;
				break;
			}
			case	AT_CONNECTING		:	
			case	AT_CONNECTED		:
			case	AT_APPREQUESTING:
			case	AT_APPSUBSCRIBING:
			{
				appconnectstatus=APPSTATUS_CONNECTTING;
				break;
			}
			case	AT_APPCOMPLETED	:	
			{
				appconnectstatus=APPSTATUS_CONNECTED;
				break;	
			}
			default	:						
			{
				appconnectstatus=APPSTATUS_DISCONNECTED;
			}
		}
		
		try
		{
			// After 20 seconds of connecting without completion, a connecting state is reported as
			// disconnected.
			boolean timeout = isStartConnectingTimeout();
			if (timeout && appconnectstatus == APPSTATUS_CONNECTTING)
			{
				appconnectstatus = APPSTATUS_DISCONNECTED;
			}			
			// A disconnected value is reported only after that timeout, so brief drops before it
			// are not shown to the listener.
			if (appconnectstatus != APPSTATUS_DISCONNECTED || timeout)
			{
				if (appconnectstatus != _appstatus)
				{
					_appstatus = appconnectstatus;
					_applistener.onConnectStatus(appconnectstatus);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false when the state is unchanged, though the connecting start time is still
	 * stamped. A change to any other state than completed keeps the status timer scheduled, and
	 * completion removes it.
	 */
	private boolean updateConnectStatus(int status)
	{		
		if (_startConnectingTimeStamp == 0 && status != AT_APPCOMPLETED)
		{
			_startConnectingTimeStamp = System.currentTimeMillis();
		}
		if (status == AT_APPCOMPLETED)
		{
			_startConnectingTimeStamp = 0;
		}
		if (_status == status)
		{
			return false;
		}
		if (status == AT_APPCOMPLETED)
		{
			GlobalTimer.getInstance().removeRunable(this);
		}
		else
		{
			GlobalTimer.getInstance().addRunable(this,STATUS_TIMER_INTERVAL);
		}
		_status = status;
		Date date = new Date();
		_statusTimeStamp = date.getTime();
		updateAppConnectStatus(status);
		return true;
	}
	
	private boolean isStartConnectingTimeout()
	{
		long cur = System.currentTimeMillis();
		return (_startConnectingTimeStamp > 0 && ((cur - _startConnectingTimeStamp) >= START_CONNECT_TIMEOUT));
	}
	
	/**
	 * Takes the text after the last slash, or "" when the address has no slash past its first
	 * character.
	 */
	private String getAppName(String address)
	{
		try
		{
			int index = address.lastIndexOf("/");
			if (index <= 0)
			{
				return "";
			}
			index++;
			return address.substring(index,address.length());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return address;
	}

	private String getPureHost(String address)
	{
		try
		{
			// Masking the scheme's "//" makes the first remaining slash the one before the app
			// name, so "tcp:++h:1883/chat" splits at index 14.
			String s = address.replace("//","++");
			int index = s.indexOf("/");
			if (index <= 0)
			{
				return address;
			}
			return address.substring(0,index);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return address;
	}
	
	public String getAppid()
	{
		return _appid;
	}
	public boolean hasSubscribeTopic(String topic)
	{
		if (topic == null)
		{
			return false;
		}
		return _mysubscribetopics.contains(topic);
	}
	
	public Set<String> getSubscribeTopic()
	{
		return _mysubscribetopics;
	}

	/**
	 * Completes only on a successful ack that includes the app topic learned from responseserver;
	 * acks for other topics are ignored.
	 */
	public void onSubscribeACK(boolean suc, String[] topics)
	{		
		try
		{
			if (null == topics || topics.length <= 0)
			{
				return ;
			}
			boolean bexist =false;
			
			for (int i = 0; i < topics.length; i++)
			{					
				String topic = topics[i];
				if (null != topic && _myapptopic.equals(topic))
				{
					bexist = true;
					break;
				}
			}
			if (!bexist)
			{
				return ;
			}
			if (!suc)
			{
				return ;
			}
			updateConnectStatus(AT_APPCOMPLETED);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void onPublishACK(boolean suc,String	pkid)
	{
		try
		{
			_applistener.onPublishACK(suc,pkid);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void onPublish(String topic, String message)
	{
		try
		{
			if (null == topic || topic.trim().length() == 0)
			{
				return;
			}
			
			// Anything on neither the app topic nor the will topic is treated as a route-topic
			// reply and parsed for responseserver.
			if (topic.equals(_myapptopic))
			{
				_applistener.onPublish(message);
			}
			else if (topic.equals(_peerwilltopic))
			{
				onPeerWillTopic(message);
			}
			else
			{
				onPeerRouteTopic(message);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Expects params [peer topic, peer will topic, my app topic, appid, session id]; replies for
	 * other appids on the shared route topic are dropped.
	 */
	private void onPeerRouteTopic(String message)
	{
		try
		{
			XNLOG.i("responseserver", "message:" + message);
			
			MQTTJSON json = new MQTTJSON(message );
			String method = json.getMethod();
			if (null == method || method.length() <= 0)
			{
				return ;
			}
			
			String m = method.trim().toLowerCase();
			
			if (!m.equals("responseserver"))
			{
				return ;
			}
	
			JSONArray array = json.getParams();
			
			if (null == array || array.length() <= 0)
			{
				return ;
			}
			String replyAppid = array.optString(3);
			
			if (!_appid.equals(replyAppid))
			{
				return ;
			}
			
			_peertopic = array.optString(0);
			_peerwilltopic = array.optString(1);
			_myapptopic = array.optString(2);
			_sessionid = array.optString(4);			
			XNLOG.i("responseserver", "_sessionid:" + _sessionid);
			// The subscribe set is replaced, not extended, so a repeated reply leaves only the
			// newest two topics.
			_mysubscribetopics.clear();
			_mysubscribetopics.add(_myapptopic);
			_mysubscribetopics.add(_peerwilltopic);
			
			doSubscribePeerTopic();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A message on the peer will topic sends requestServer again so a new peer can be assigned.
	 */
	private void onPeerWillTopic(String message)
	{
		try
		{
			doRequestServer();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// status of the underlying MQTT connection: 0 disconnected, 1 connecting, 2 connected
	public void onConnectStatus(int status)
	{	
		if (status == MQTTConnection.STATUS_DISCONNECTED)
		{
			onDisconnected();
		}
		if (status == MQTTConnection.STATUS_CONNECTING)
		{
			onConnecting();
		}
		if (status == MQTTConnection.STATUS_CONNECTED)
		{
			onConnected();
		}
	}

	private void doRequestServer()
	{
		try
		{
			XNLOG.i("doRequestServer", "APPConnection _applistener != null!");
			excuteDoReqestServer();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Nulls become "" so the request always carries five strings: userid, clientid, appid, target
	 * user id and session id.
	 */
	private void excuteDoReqestServer()
	{
		try
		{
			updateConnectStatus(AT_APPREQUESTING);
			if (null == _targetuserid)
			{
				_targetuserid = "";
			}
			if (null == _sessionid)
			{
				_sessionid = "";
			}
			String[] subs = {_userid,_clientid,_appid,_targetuserid,_sessionid};
			
			MQTTJSON json = new MQTTJSON("requestServer",subs);
			
			String pubstring = json.toString();
			// Sent with at-most-once delivery; a lost request is retried by run once the request
			// timeout passes.
			_mqtt.publish(_appid,_peerroutetopic, pubstring, QoS.AT_MOST_ONCE);						
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Enters the subscribing state before subscribing so the later ack is checked against a
	 * waiting connection.
	 */
	private void doSubscribePeerTopic()
	{
		try
		{
			updateConnectStatus(AT_APPSUBSCRIBING);
			String[]subs = {_myapptopic,_peerwilltopic};
			_mqtt.subscribe(_appid,subs);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void onConnected()
	{
		try
		{
			// Only a real change to connected sends requestServer, so repeated connected reports
			// do not publish duplicates.
			if (!updateConnectStatus(AT_CONNECTED))
			{
				return;
			}
			doRequestServer();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void onDisconnected()
	{
		try
		{
			updateConnectStatus(AT_DISCONNECTED);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void onConnecting()
	{
		try
		{
			updateConnectStatus(AT_CONNECTING);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}


	/**
	 * Called every STATUS_TIMER_INTERVAL by GlobalTimer while the state is not completed.
	 */
	public void run()
	{
		try
		{
			long currenttimestamp = System.currentTimeMillis();
			// STATUS_TIMEOUT (for a request, _maxRequestTimeout) is measured from the last state
			// change, not from the start of connecting.
			long interval = currenttimestamp - _statusTimeStamp;
			
			boolean timeout  = false;
			if (_statusTimeStamp > 0 && interval >= (_status == AT_APPREQUESTING ? _maxRequestTimeout : STATUS_TIMEOUT))
			{
				timeout = true;
			}
			
			if (!timeout)
			{
				return;
			}
			
			// a stalled state steps up through connecting to connected again
			switch(_status)
			{
			case AT_DISCONNECTED:
			{
				onDisconnected();
			}
			case AT_CONNECTING:
			{
				onConnecting();
				break;
			}
			// a request without answer is sent again through connected
			case AT_APPREQUESTING:
			case AT_CONNECTED:
			{
				break;
			}
			// The subscribe and completed states are not retried here.
			default:
			{
				return;
			}
			}
			// From the disconnected, connecting and requesting cases this moves the state to
			// AT_CONNECTED and publishes a fresh requestServer.
			onConnected();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}


	/**
	 * Only enters the connecting state and starts the timer. If MQTT never reports a status, run
	 * moves on to connected after STATUS_TIMEOUT.
	 */
	public void connect()
	{
		try
		{
			XNLOG.i("ntest", "APPConnection connecting!");
			if (_mqtt == null)
			{
				XNLOG.i("ntest", "APPConnection mqtt == null!");
				return;
			}
			updateConnectStatus(AT_CONNECTING);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void disconnect()
	{
		try
		{
			if (_mqtt == null)
			{
				return;
			}
			XNLOG.i("ntest", "准备断开连接");
			updateConnectStatus(AT_DISCONNECTED);
			// Must follow the state update, because moving to disconnected schedules the timer
			// again.
			GlobalTimer.getInstance().removeRunable(this);
			XNLOG.i("ntest", "准备断开连接2");
			_mqtt.removeAppConnection(this);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Does nothing until a responseserver reply has set _peertopic; the ack comes back through
	 * onPublishACK with the packet id.
	 */
	public void	publishWithACK(String message)
	{
		try
		{
			// publish notify require qos as 1
			XNLOG.i("publishWithACK", "_appid,_peertopic=" + _appid + "," + _peertopic);
			if (null == _appid || _appid.trim().length() == 0)
			{
				return;
			}
			if (null == _peertopic || _peertopic.trim().length() == 0)
			{
				return;
			}
			if (null == message || message.trim().length() == 0)
			{
				return ;
			}
			_mqtt.publish(_appid,_peertopic, message, QoS.AT_LEAST_ONCE);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public int getConnectStatus()
	{
		return _appstatus;
	}

	public String getSessionid()
	{
		return _sessionid;
	}
	
	private String getAppStatusString(int status)
	{
		switch(status)
		{
		case	APPSTATUS_DISCONNECTED	:
		{
			return "应用连接断开";
		}
		case	APPSTATUS_CONNECTTING		:
		{
			return "应用连接中";
		}
		case	APPSTATUS_CONNECTED		:
		{
			return "应用已连接";
		}
		default:
		{
			return "应用连接状态未知";
		}
		}
		
	}
	public static String getStatusString(int status)
	{
		switch(status)
		{
		case	AT_DISCONNECTED		:
		{
			return "APPConnection 断开连接";
		}
		case	AT_CONNECTING		:
		{
			return "APPConnection 连接中";
		}
		case	AT_CONNECTED		:
		{
			return "APPConnection 连接建立";
		}
		case	AT_APPREQUESTING	:
		{
			return "APPConnection 请求目标服务器";
		}
		case	AT_APPSUBSCRIBING 	:
		{
			return "APPConnection 订阅目标服务器";
		}
		case	AT_APPCOMPLETED	:
		{
			return "APPConnection 订阅成功，连接完成";
		}
		default:
		{
			return "APPConnection 未知连接状态";
		}
		}
		
	}
}
