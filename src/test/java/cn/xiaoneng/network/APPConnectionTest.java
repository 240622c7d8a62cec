/*
 * Drives APPConnection end to end against a Moquette MQTT broker and a RouteResponder, both
 * started once per JVM on a free local port, and records every listener callback in Heard. Each
 * test builds its own connection with a distinct app id but the same client id "client1". Each
 * test then waits with TestSupport.idleUntil for a status sequence before it checks the session
 * id, the acks and the echoed messages. broker() has to be called before broker or responder is
 * read, because it is what fills them in.
 */
package cn.xiaoneng.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.xiaoneng.api.IAPPListener;

import com.velsalio.bbc.TestSupport;

import io.moquette.broker.Server;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RouteResponder;

/** A customer-service session over MQTT, against the broker and the route responder. */
@RunWith(RobolectricTestRunner.class)
public class APPConnectionTest {
    /**
     * Null until the first broker() call, and a non-null value is what marks broker and responder
     * as started.
     */
    private static String address;
    private static RouteResponder responder;
    private static Server broker;

    /** What the session tells its user. */
    static class Heard implements IAPPListener {
        /**
         * Copy-on-write lists let the test thread iterate these in idleUntil while callbacks
         * append to them, on whatever thread the connection calls back from.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<String> acks = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();

        @Override
        public void onConnectStatus(int appStatus) {
            statuses.add(appStatus);
        }

        @Override
        public void onPublishACK(boolean suc, String pkid) {
            // Kept as "suc:pkid", so a test can check the outcome with startsWith("true:") without
            // knowing the packet id.
            acks.add(suc + ":" + pkid);
        }

        @Override
        public void onPublish(String message) {
            messages.add(message);
        }
    }

    private static synchronized String broker() throws Exception {
        if (address == null) {
            int port = freePort();
            broker = RouteResponder.startBroker(port);
            responder = RouteResponder.start("tcp://127.0.0.1:" + port, "kefu");
            address = "tcp://127.0.0.1:" + port + "/kefu";
        }
        return address;
    }

    private static int freePort() throws Exception {
        // Port 0 makes the OS choose a free port; the socket is closed on return so the broker can
        // bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void connectsThenChatsUntilDisconnected() throws Exception {
        Heard heard = new Heard();
        APPConnection app = new APPConnection("app1", "user1", "client1", broker(), null, null, heard);
        app.connect();
        TestSupport.idleUntil(() -> heard.statuses.contains(APPConnection.APPSTATUS_CONNECTED));
        // connecting, requesting and subscribing all fold into one "connecting"
        assertEquals(List.of(1, 2), heard.statuses);
        // Status 2 is the connected value that the wait above looked for.
        assertEquals(2, app.getConnectStatus());
        assertFalse(app.getSessionid().isEmpty());

        app.publishWithACK("hello");
        TestSupport.idleUntil(() -> heard.messages.contains("hello"));
        // The ack is read only after the echo of the same message has been seen.
        assertTrue(heard.acks.get(0).startsWith("true:"));

        // the last app connection gone, the shared link closes
        app.disconnect();
        // Disconnect is checked on the broker side, and the status list must not have grown past
        // connecting and connected.
        TestSupport.idleUntil(() -> broker.listConnectedClients().stream()
                .noneMatch(client -> client.getClientID().equals("client1")));
        assertEquals(List.of(1, 2), heard.statuses);
    }

    @Test
    public void requestsAgainWhenThePeerLeaves() throws Exception {
        Heard heard = new Heard();
        APPConnection app = new APPConnection("app2", "user2", "client1", broker(), "agent7", null, heard);
        app.connect();
        TestSupport.idleUntil(() -> heard.statuses.contains(2));
        String session = app.getSessionid();

        // Once the agent leaves, the connection must go through connecting and connected again (4
        // statuses in all) and keep the same session id.
        responder.leave();
        TestSupport.idleUntil(() -> heard.statuses.size() == 4);
        assertEquals(List.of(1, 2, 1, 2), heard.statuses);
        assertEquals(session, app.getSessionid());
        app.publishWithACK("still there?");
        TestSupport.idleUntil(() -> heard.messages.contains("still there?"));
        app.disconnect();
    }

    @Test
    public void requestsAgainWhenTheRequestIsLost() throws Exception {
        Heard heard = new Heard();
        APPConnection app = new APPConnection("app5", "user5", "client1", broker(), null, null, heard);
        // Only the middle timeout is set, to 1000, with -1 passed for the other two, so that the
        // lost request is retried after it and the connection still reaches status 2.
        app.setTimeoutLong(-1, 1000, -1);
        responder.loseNextRequest();
        app.connect();
        TestSupport.idleUntil(() -> heard.statuses.contains(2));
        assertEquals(List.of(1, 2), heard.statuses);
        app.disconnect();
    }

    @Test
    public void staysIdleOrConnectingWithoutItsArgumentsOrBroker() throws Exception {
        Heard idle = new Heard();
        // An empty user id: connect and publish are expected to report nothing at all, not even
        // connecting.
        APPConnection noUser = new APPConnection("app3", "", "client1", broker(), null, null, idle);
        noUser.connect();
        noUser.publishWithACK("hello");

        Heard unreachable = new Heard();
        APPConnection away = new APPConnection("app4", "user4", "client1",
                "tcp://127.0.0.1:" + freePort() + "/kefu", null, null, unreachable);
        away.connect();
        // A fixed sleep instead of idleUntil, because the assertions below are that nothing more
        // happens.
        Thread.sleep(1500);
        assertEquals(List.of(), idle.statuses);
        assertEquals(List.of(), idle.acks);
        assertEquals(0, noUser.getConnectStatus());
        assertEquals(List.of(1), unreachable.statuses);
        away.disconnect();
    }
}
