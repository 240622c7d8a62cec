/*
 * Defines what an MQTT connection needs from a registered app: ack, message and status callbacks,
 * plus appid and subscribed-topic queries.
 */
package cn.xiaoneng.network;

import java.util.Set;

public interface IMQTTListener
{
	void	onSubscribeACK(boolean suc, String[] topics);
	void	onPublishACK(boolean suc,String	pkid);
	void 	onPublish(String topic, String message);
	void	onConnectStatus(int status);
	String	getAppid();
	boolean	hasSubscribeTopic(String topic);
	Set<String>	getSubscribeTopic();
}
