package cn.xiaoneng.api;

/**
 * What an app connection tells its user.
 */
public interface IAPPListener
{
	/** APPConnection.APPSTATUS_*: 0 disconnected, 1 connecting, 2 connected; reported on change only. */
	void	onConnectStatus(int appStatus);
	/** A message sent with publishWithACK was (not) acknowledged by the broker. */
	void	onPublishACK(boolean suc,String	pkid);
	/** A message from the peer. */
	void	onPublish(String message);
}
