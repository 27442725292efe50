/*
 * Exercises the app's messaging paths end to end against real servers on loopback: a mosquitto
 * process for MQTT, a rabbitmq-server process with its own ports and directories, and an
 * in-process GreenMail SMTP server. One ShopServerStandIn is started for the whole class and
 * stopped after the last test, and each test first signs the app in against it through
 * ServerSyncTest.signIn. Tests fill the static GENESIS settings before they build the component
 * under test. The helpers freePort, listening and await supply ports, wait for a socket to accept,
 * and pump the Robolectric main looper while polling. Each broker is torn down in a finally block,
 * so a failing assertion does not leave it running.
 */
package za.co.melsania.genesissystems.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.services.MailService;
import za.co.melsania.genesissystems.services.MqttForegroundService;
import za.co.melsania.genesissystems.services.RabbitMQConsumer;
import za.co.melsania.standin.ShopServerStandIn;

/** The shop's channels: Debian's mosquitto and rabbitmq-server and GreenMail, all on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    static ShopServerStandIn server;
    Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port actually bound is read back through server.port() in setUp, not assumed here.
        server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Repeated before every test because GENESIS state is static and an earlier test may have
        // changed it.
        ServerSyncTest.signIn(ctx, server.port());
    }

    /**
     * Binding port 0 makes the OS choose an unused port; the try-with-resources closes the socket
     * so the broker can bind that port next.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Polls about every 100 ms until done is true or the time runs out, for example up to about
     * 100 rounds for 10 seconds. Each round idles the paused Robolectric main looper so posted
     * broadcasts and handler work can run. It returns quietly on timeout, so callers assert the
     * condition themselves afterwards.
     */
    static void await(BooleanSupplier done, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * A connection attempt succeeds only once something accepts on the port; any exception, such
     * as a refused connection, counts as not listening yet.
     */
    static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void mqttMessageOnTheShopTopicReachesTheAppsReceiver() throws Exception {
        int port = freePort();
        // Needs mosquitto on the PATH; stderr is merged into stdout so there is only one stream.
        Process broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // The service must not try to connect before the broker accepts, or its first attempt
            // would fail.
            await(() -> listening(port), 10);
            // These settings are written before the service is built so they are in place when it
            // starts.
            GENESIS.SYSTEM_SETTINGS.put(200, "127.0.0.1");
            GENESIS.SYSTEM_SETTINGS.put(201, String.valueOf(port));
            GENESIS.SYSTEM_SETTINGS.put(205, "Y");
            // Starts empty so that an empty value means no broadcast has arrived yet.
            AtomicReference<String> title = new AtomicReference<>("");
            // Registered with LocalBroadcastManager, so only in-process local broadcasts with the
            // action mqtt_trigger reach it.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.hasExtra("TITLE")) title.set(intent.getStringExtra("TITLE"));
                }
            }, new IntentFilter("mqtt_trigger"));

            // Robolectric creates the service with the topic extra SHOP1, then runs onCreate and
            // onStartCommand.
            MqttForegroundService service = Robolectric.buildService(MqttForegroundService.class,
                    new Intent().putExtra("topic", "SHOP1")).create().startCommand(0, 1).get();
            await(service::isConnected, 15);
            assertTrue(service.isConnected());

            // A second, independent client plays the publishing side; MemoryPersistence keeps it
            // from writing state files.
            MqttClient head = new MqttClient("tcp://127.0.0.1:" + port, "head-office", new MemoryPersistence());
            head.connect();
            // The receiver should see the TITLE value, "Price change", from this payload.
            String msg = "{\"CO\":\"01\",\"BRANCH\":\"B1\",\"ACTION\":\"INFO\",\"TITLE\":\"Price change\",\"MESSAGE\":\"Bread\",\"SENDER_DEVICE\":\"HQ\"}";
            // published until the subscription made after connecting is in place
            for (int i = 0; i < 30 && title.get().isEmpty(); i++) {
                // At most 30 publishes, each followed by a wait of up to one second, so the loop
                // gives up after about 30 seconds.
                head.publish("SHOP1", new MqttMessage(msg.getBytes(StandardCharsets.UTF_8)));
                await(() -> !title.get().isEmpty(), 1);
            }
            head.disconnect();
            head.close();
            assertEquals("Price change", title.get());
            // Robolectric does not destroy the service by itself, so onDestroy is called directly
            // before the broker is killed.
            service.onDestroy();
        } finally {
            broker.destroy();
        }
    }

    @Test
    public void mqttConnectsWhenTheBrokerComesUpAfterTheTill() throws Exception {
        // The port is chosen but nothing listens on it yet, so the service's first connection
        // attempt is refused.
        int port = freePort();
        GENESIS.SYSTEM_SETTINGS.put(200, "127.0.0.1");
        GENESIS.SYSTEM_SETTINGS.put(201, String.valueOf(port));
        GENESIS.SYSTEM_SETTINGS.put(205, "Y");
        MqttForegroundService service = Robolectric.buildService(MqttForegroundService.class,
                new Intent().putExtra("topic", "SHOP1")).create().startCommand(0, 1).get();
        // A condition that never holds turns await into a plain two-second pump of the main
        // looper.
        await(() -> false, 2); // the first connect is refused
        Process broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            await(() -> listening(port), 10);
            // Advances the main looper's clock by ten seconds so that work posted with a delay up
            // to then runs. Under the paused looper, a delayed retry would otherwise never fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            await(service::isConnected, 15);
            assertTrue(service.isConnected());
            service.onDestroy();
        } finally {
            broker.destroy();
        }
    }

    @Test
    public void rabbitBroadcastInfoReachesTheAppsReceiver() throws Exception {
        // Three separate free ports are used, for AMQP, Erlang distribution and epmd, so this
        // broker does not collide with another node on the machine.
        int port = freePort(), dist = freePort(), epmd = freePort();
        // A temporary HOME keeps the Erlang cookie and the node's data out of the user's home
        // directory.
        File home = Files.createTempDirectory("rabbit").toFile();
        ProcessBuilder pb = new ProcessBuilder("/usr/lib/rabbitmq/bin/rabbitmq-server").redirectErrorStream(true)
                .redirectOutput(new File(home, "out.log"));
        pb.environment().put("HOME", home.getPath());
        pb.environment().put("RABBITMQ_NODE_PORT", String.valueOf(port));
        pb.environment().put("RABBITMQ_DIST_PORT", String.valueOf(dist));
        pb.environment().put("ERL_EPMD_PORT", String.valueOf(epmd));
        // Putting the port in the node name keeps it different from run to run.
        pb.environment().put("RABBITMQ_NODENAME", "till" + port + "@localhost");
        pb.environment().put("RABBITMQ_MNESIA_BASE", home.getPath() + "/mnesia");
        pb.environment().put("RABBITMQ_LOG_BASE", home.getPath() + "/log");
        pb.environment().put("RABBITMQ_ENABLED_PLUGINS_FILE", home.getPath() + "/plugins");
        // An empty Erlang list as the enabled-plugins file means the node starts with no plugins.
        Files.write(new File(home, "plugins").toPath(), "[].".getBytes(StandardCharsets.UTF_8));
        Process broker = pb.start();
        RabbitMQConsumer consumer = null;
        try {
            // Allows up to 60 seconds because the Erlang node starts slowly.
            await(() -> listening(port), 60);
            GENESIS.SYSTEM_SETTINGS.put(80, "127.0.0.1");
            GENESIS.SYSTEM_SETTINGS.put(82, "guest");
            GENESIS.SYSTEM_SETTINGS.put(83, "guest");
            GENESIS.SYSTEM_SETTINGS.put(84, "/");
            GENESIS.SYSTEM_SETTINGS.put(85, String.valueOf(port));
            GENESIS.SYSTEM_SETTINGS.put(89, "Y");
            AtomicReference<String> body = new AtomicReference<>("");
            // Registered on the context itself, not on LocalBroadcastManager, and not exported;
            // only broadcasts whose ACTION is INFO record their BODY.
            ctx.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if ("INFO".equals(intent.getStringExtra("ACTION"))) body.set(intent.getStringExtra("BODY"));
                }
            }, new IntentFilter("rabbit_trigger"), Context.RECEIVER_NOT_EXPORTED);

            consumer = new RabbitMQConsumer(ctx);
            // The connection is expected to show in the static GENESIS.IS_RABBIT_CONNECTED flag,
            // which is polled next.
            consumer.consumeTrigger();
            await(() -> GENESIS.IS_RABBIT_CONNECTED, 20);
            assertTrue(GENESIS.IS_RABBIT_CONNECTED);

            // The factory's default guest login and default virtual host are used; the connection
            // is made over loopback.
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost("127.0.0.1");
            factory.setPort(port);
            try (com.rabbitmq.client.Connection head = factory.newConnection(); Channel channel = head.createChannel()) {
                // Declaring a fanout exchange that already exists with the same type has no
                // effect. The empty routing key is ignored by a fanout exchange.
                channel.exchangeDeclare("broadcast_SHOP1", BuiltinExchangeType.FANOUT);
                channel.basicPublish("broadcast_SHOP1", "", null,
                        "{\"task\":\"INFO\",\"title\":\"Notice\",\"message\":\"Stock take at six\"}".getBytes(StandardCharsets.UTF_8));
            }
            await(() -> !body.get().isEmpty(), 15);
            assertEquals("Stock take at six", body.get());
        } finally {
            // The consumer's connection is closed before the node is stopped.
            if (consumer != null) consumer.close();
            // rabbitmqctl gets the broker's environment so it can reach the node by the same name
            // and epmd port. The process is then destroyed, and the epmd started on the private
            // port is killed, because epmd outlives the node.
            ProcessBuilder stop = new ProcessBuilder("/usr/lib/rabbitmq/bin/rabbitmqctl", "stop").redirectErrorStream(true)
                    .redirectOutput(new File(home, "stop.log"));
            stop.environment().putAll(pb.environment());
            stop.start().waitFor();
            broker.destroy();
            new ProcessBuilder("epmd", "-port", String.valueOf(epmd), "-kill").start().waitFor();
        }
    }

    @Test
    public void queuedMailIsSentOverSmtp() throws Exception {
        // GreenMail runs SMTP in this JVM on a free loopback port.
        GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The account's login and password must match the values stored below, or the service's
        // login would fail.
        smtp.setUser("till@shop.test", "till", "secret");
        smtp.start();
        try {
            hubDB myDB = new hubDB(ctx);
            // The parameters are written to the local database first; GENESIS.LoadLocalParameters
            // then reads them, after the mail has been queued and before MailService starts.
            myDB.updateSysParameter("01", "", "", 56, "127.0.0.1");
            myDB.updateSysParameter("01", "", "", 57, String.valueOf(smtp.getSmtp().getPort()));
            myDB.updateSysParameter("01", "", "", 58, "till");
            myDB.updateSysParameter("01", "", "", 59, "secret");
            myDB.updateSysParameter("01", "", "", 60, "till@shop.test");
            // The queued mail row that MailService is expected to pick up and send.
            MailTrigger mail = new MailTrigger();
            mail.CO = "01";
            mail.BRANCH = "B1";
            mail.TASK = "EOD";
            mail.MAIL_TO = "owner@shop.test";
            mail.MAIL_SUBJECT = "Cash-up 3";
            mail.MAIL_TITLE = "Cash-up";
            mail.MAIL_BODY = "Takings 150.00";
            myDB.updateMailTrigger(mail);
            GENESIS.LoadLocalParameters(ctx);

            Robolectric.buildService(MailService.class).create().startCommand(0, 1);
            // Waits up to 20 seconds for exactly one incoming message.
            assertTrue(smtp.waitForIncomingEmail(20000, 1));
            assertEquals("Cash-up 3", smtp.getReceivedMessages()[0].getSubject());
            // the sent mail leaves the queue
            String today = GENESIS.dateFormat.format(new Date());
            // After sending, today's trigger is expected to move from status "0" to status "9".
            // This is polled because the update may finish after GreenMail has already received
            // the message.
            await(() -> myDB.getMailTriggers("9", today).size() == 1, 10);
            assertEquals(0, myDB.getMailTriggers("0", today).size());
            myDB.close();
        } finally {
            smtp.stop();
        }
    }
}
