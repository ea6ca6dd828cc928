package cl.bralator.adkintun.stubs;

import cl.bralator.adkintun.mongodb.MongoDBConfig;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the MongoDB server (not a real one): mongo-java-server with its memory backend,
 * listening where conf/mongodb.json points, plus the SCRAM-SHA-1 login that the 2.x driver's
 * DB.authenticate performs, checked against the user and password of that config.
 */
public class MongoStandIn extends MemoryBackend {
    private static final int ITERATIONS = 4096;
    private final MongoDBConfig config;
    private final Map<Channel, String[]> conversations = new HashMap<Channel, String[]>();

    public MongoStandIn(MongoDBConfig config) {
        this.config = config;
    }

    public static MongoServer start(MongoDBConfig config) {
        MongoServer server = new MongoServer(new MongoStandIn(config));
        server.bind(config.host, config.port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        MongoDBConfig config = MongoDBConfig.createFromConfigFile();
        start(config);
        System.out.println("mongo stand-in: serving on " + config.port);
        Thread.sleep(Long.MAX_VALUE);
    }

    @Override
    public synchronized Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        if (command.equals("saslStart")) {
            String clientFirst = text(query.get("payload"));
            String bare = clientFirst.substring(clientFirst.indexOf("n=", 3));
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // Every saslStart draws a fresh random salt, unlike MongoDB, which keeps one stored
            // salt per user.
            String serverFirst = "r=" + field(bare, "r") + Base64.getEncoder().encodeToString(salt).replace("=", "")
                    + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
            conversations.put(channel, new String[] { bare, serverFirst });
            return reply(false, serverFirst);
        }
        if (command.equals("saslContinue")) {
            // The nonce in the client's final message is never compared with the one sent, and
            // databaseName is ignored; MongoDB checks the nonce and looks the user up in the
            // database being authenticated against.
            String[] conversation = conversations.remove(channel);
            String clientFinal = text(query.get("payload"));
            String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
            String authMessage = conversation[0] + "," + conversation[1] + "," + withoutProof;
            try {
                byte[] salted = salted(field(conversation[0], "n"), Base64.getDecoder().decode(field(conversation[1], "s")));
                byte[] clientKey = hmac(salted, "Client Key");
                byte[] signature = hmac(MessageDigest.getInstance("SHA-1").digest(clientKey), authMessage);
                byte[] proof = Base64.getDecoder().decode(field(clientFinal, "p"));
                for (int i = 0; i < proof.length && i < signature.length; i++) {
                    proof[i] ^= signature[i];
                }
                // Only the single user named in the config can log in.
                if (field(conversation[0], "n").equals(config.user) && Arrays.equals(proof, clientKey)) {
                    return reply(true, "v=" + Base64.getEncoder().encodeToString(hmac(hmac(salted, "Server Key"), authMessage)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Document failed = new Document("ok", 0);
            failed.put("errmsg", "Authentication failed.");
            failed.put("code", 18);
            return failed;
        }
        return super.handleCommand(channel, databaseName, command, query);
    }

    private static Document reply(boolean done, String payload) {
        Document reply = new Document("conversationId", 1);
        reply.put("done", done);
        reply.put("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8)));
        reply.put("ok", 1);
        return reply;
    }

    private static String text(Object payload) {
        byte[] data = payload instanceof BinData ? ((BinData) payload).getData() : (byte[]) payload;
        return new String(data, StandardCharsets.UTF_8);
    }

    private static String field(String message, String name) {
        for (String part : message.split(",")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException("missing " + name);
    }

    /**
     * SCRAM-SHA-1 as MongoDB uses it: the password is first digested as md5(user:mongo:password).
     */
    private byte[] salted(String user, byte[] salt) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((user + ":mongo:" + config.password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        PBEKeySpec spec = new PBEKeySpec(hex.toString().toCharArray(), salt, ITERATIONS, 160);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
