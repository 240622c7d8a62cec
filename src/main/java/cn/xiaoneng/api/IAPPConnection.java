package cn.xiaoneng.api;

/**
 * One customer-service session, as its user drives it.
 */
public interface IAPPConnection
{
	void	connect();
	void	disconnect();
	void	publishWithACK(String message);
	int		getConnectStatus();
	String	getSessionid();
	void	setTimeoutLong(long connectimeout,long requestimeout,long appimeout);
}
