/*
 * The customer-service peer (stand-in; the real service can't be had), with its MQTT broker
 * (io.moquette, in-process). The responder listens on "S/ROUTE/<app>" for requestServer
 * [userid, clientid, appid, targetuserid, sessionid]; for each it opens a peer link whose will is
 * "S/WILL/<app>/<responder>/<n>", and answers on "C/ROUTE/<clientid>" with responseServer
 * [peer topic, peer will topic, app topic, appid, session id]. The peer echoes every message on its
 * topic back to the app topic. leave() drops the peer links without a goodbye, so the broker
 * publishes their wills; loseNextRequest() leaves the next request unanswered. Run alone:
 * java ... stubserver.RouteResponder <port> <app> (a line "leave" on its input makes the peers leave).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;

public class RouteResponder {
    private final String host;
    private final String app;
    private final String id = UUID.randomUUID().toString().substring(0, 8);
    private final BlockingConnection route;
    private final List<BlockingConnection> peers = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private volatile boolean loseNext;
    private int count;

    /** Starts an MQTT broker on 127.0.0.1:port. */
    public static Server startBroker(int port) throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        return broker;
    }

    /** Starts answering the route requests of app on the broker at host ("tcp://127.0.0.1:1883"). */
    public static RouteResponder start(String host, String app) throws Exception {
        return new RouteResponder(host, app);
    }

    private RouteResponder(String host, String app) throws Exception {
        this.host = host;
        this.app = app;
        route = link("route-" + app + "-" + id, null);
        route.subscribe(new Topic[]{new Topic("S/ROUTE/" + app, QoS.AT_LEAST_ONCE)});
        serve(route, "route " + app, new Handler() {
            @Override
            public void handle(String message) throws Exception {
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                if (json.get("method").getAsString().equalsIgnoreCase("requestServer")) {
                    if (loseNext) {
                        loseNext = false;
                    } else {
                        answer(json.getAsJsonArray("params"));
                    }
                }
            }
        });
    }

    /** Drops every peer link without a goodbye: the broker publishes their wills. */
    public void leave() throws Exception {
        for (BlockingConnection peer : peers) {
            peers.remove(peer);
            peer.kill();
        }
    }

    /** The next request goes unanswered, as if it or its answer were lost on the way. */
    public void loseNextRequest() {
        loseNext = true;
    }

    /** Stops answering; the links close with a goodbye (no wills). */
    public void stop() throws Exception {
        running = false;
        for (BlockingConnection peer : peers) {
            peer.disconnect();
        }
        peers.clear();
        route.disconnect();
    }

    private void answer(JsonArray params) throws Exception {
        String clientid = params.get(1).getAsString();
        String appid = params.get(2).getAsString();
        String sessionid = params.get(4).getAsString();
        if (sessionid.isEmpty()) {
            sessionid = UUID.randomUUID().toString();
        }
        int n;
        synchronized (this) {
            n = ++count;
        }
        final String peerTopic = "S/PEER/" + app + "/" + id + "/" + n;
        String willTopic = "S/WILL/" + app + "/" + id + "/" + n;
        final String appTopic = "C/APP/" + clientid + "/" + appid;
        final BlockingConnection peer = link("peer-" + app + "-" + id + "-" + n, willTopic);
        peer.subscribe(new Topic[]{new Topic(peerTopic, QoS.AT_LEAST_ONCE)});
        peers.add(peer);
        serve(peer, "peer " + n, new Handler() {
            @Override
            public void handle(String message) throws Exception {
                peer.publish(appTopic, message.getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE, false);
            }
        });
        JsonObject reply = new JsonObject();
        reply.addProperty("method", "responseServer");
        JsonArray out = new JsonArray();
        for (String param : new String[]{peerTopic, willTopic, appTopic, appid, sessionid}) {
            out.add(param);
        }
        reply.add("params", out);
        route.publish("C/ROUTE/" + clientid, reply.toString().getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE, false);
    }

    private BlockingConnection link(String clientId, String willTopic) throws Exception {
        MQTT mqtt = new MQTT();
        mqtt.setHost(host);
        mqtt.setClientId(clientId);
        if (willTopic != null) {
            mqtt.setWillTopic(willTopic);
            mqtt.setWillMessage("{\"method\":\"peerleave\",\"params\":[]}");
            mqtt.setWillQos(QoS.AT_LEAST_ONCE);
        }
        BlockingConnection connection = mqtt.blockingConnection();
        connection.connect();
        return connection;
    }

    private interface Handler {
        void handle(String message) throws Exception;
    }

    /** Hands each message on the link to the handler, on a thread of its own, until the link goes. */
    private void serve(final BlockingConnection connection, String name, final Handler handler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && connection.isConnected()) {
                    try {
                        Message message = connection.receive(200, TimeUnit.MILLISECONDS);
                        if (message != null) {
                            message.ack();
                            handler.handle(new String(message.getPayload(), StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                        if (running && connection.isConnected()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "responder " + name);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        startBroker(port);
        RouteResponder responder = start("tcp://127.0.0.1:" + port, args[1]);
        System.out.println("MQTT broker on 127.0.0.1:" + port + ", route responder for app " + args[1]
                + "; type \"leave\" to drop the peers (their wills go out)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("leave")) {
                responder.leave();
                System.out.println("peers left");
            }
        }
    }
}
