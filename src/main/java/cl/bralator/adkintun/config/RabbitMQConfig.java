/*
 * Reads rabbitmq.properties from the resources conf folder once, in the constructor, into fields
 * for the broker login, exchanges, queues, routing keys, declare flags and a commons-pool
 * configuration. The getters hand these values back unchanged. getConnection uses the login fields
 * to open a new RabbitMQ connection on every call. Construction fails if a numeric value is
 * missing or malformed or the exhausted action is not recognised, so a built instance always has
 * its port, timeout and pool numbers set.
 */
package cl.bralator.adkintun.config;

import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Util;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.pool.impl.GenericObjectPool;

public class RabbitMQConfig {

  public static final String DEFAULT_CONFIG_FILE = "rabbitmq.properties";
  /* Server and auth information */
  String username;
  String password;
  String host;
  /* Adkintun related names */
  String vHost;
  String resultQueue;
  String errorQueue;
  String loggerQueue;
  String monitorQueue;
  Integer port;
  Integer maxChannels;
  /* Result topic routing keys */
  String rkResultError;
  String rkResultExec;
  String rkResultFail;
  String rkError;
  String rkLogger;
  /* Configuration options */
  Integer queueDeclareTimeout;
  Boolean queueDeclareDurable;
  Boolean queueDeclareExclusive;
  Boolean queueDeclareAutodelete;
  String exchangeResults;
  String exchangeTasks;
  String monitorExchange;
  Boolean exchangeDeclareDurable;
  Boolean exchangeDeclareAutodelete;
  Boolean exchangeDeclareInternal;

  GenericObjectPool.Config poolConfig;

  public RabbitMQConfig() throws IOException {
    // getConfigFile throws a RuntimeException when the resources dir property is unset or
    // unreadable.
    File file = AdkintunResources.getConfigFile(DEFAULT_CONFIG_FILE);

    /* Read the properties into java */
    Properties config = Util.loadTrimedProperties(file);
    username = config.getProperty("rabbitmq.username");
    password = config.getProperty("rabbitmq.password");
    host = config.getProperty("rabbitmq.host");
    // Integer.parseInt throws NumberFormatException when the key is absent (null) or not a decimal
    // integer; the same holds for the timeout and the four pool numbers below.
    port = Integer.parseInt(config.getProperty("rabbitmq.port"));
    vHost = config.getProperty("rabbitmq.virtualhost");
    queueDeclareTimeout = Integer.parseInt(config.getProperty("rabbitmq.queue.declare.timeout"));
    // Boolean.valueOf gives true only for "true" in any letter case, so an absent key or any other
    // text, such as "yes", yields false without an error.
    queueDeclareDurable = Boolean.valueOf(config.getProperty("rabbitmq.queue.declare.durable"));
    queueDeclareExclusive = Boolean.valueOf(config.getProperty("rabbitmq.queue.declare.exclusive"));
    queueDeclareAutodelete =
        Boolean.valueOf(config.getProperty("rabbitmq.queue.declare.autodelete"));
    exchangeDeclareDurable =
        Boolean.valueOf(config.getProperty("rabbitmq.exchange.declare.durable"));
    exchangeDeclareAutodelete =
        Boolean.valueOf(config.getProperty("rabbitmq.exchange.declare.autodelete"));
    exchangeDeclareInternal =
        Boolean.valueOf(config.getProperty("rabbitmq.exchange.declare.internal"));

    exchangeResults = config.getProperty("rabbitmq.exchange.results");
    exchangeTasks = config.getProperty("rabbitmq.exchange.tasks");
    monitorExchange = config.getProperty("rabbitmq.exchange.monitor");

    resultQueue = config.getProperty("rabbitmq.queue.result");
    errorQueue = config.getProperty("rabbitmq.queue.errors");
    loggerQueue = config.getProperty("rabbitmq.queue.logger");

    monitorQueue = config.getProperty("rabbitmq.queue.monitor");

    rkResultError = config.getProperty("rabbitmq.rk.result.error");
    rkResultFail = config.getProperty("rabbitmq.rk.result.fail");
    rkResultExec = config.getProperty("rabbitmq.rk.result.exec");
    rkError = config.getProperty("rabbitmq.rk.error");
    rkLogger = config.getProperty("rabbitmq.rk.logger");

    /* Pool configuration */

    poolConfig = new GenericObjectPool.Config();
    // maxActive caps how many objects can be borrowed at once, and maxWait is the number of
    // milliseconds a borrow waits when the exhausted action is block.
    poolConfig.maxIdle = Integer.parseInt(config.getProperty("rabbitmq.pool.max.idle"));
    poolConfig.minIdle = Integer.parseInt(config.getProperty("rabbitmq.pool.min.idle"));
    poolConfig.maxActive = Integer.parseInt(config.getProperty("rabbitmq.pool.max.active"));
    poolConfig.maxWait = Integer.parseInt(config.getProperty("rabbitmq.pool.max.wait"));
    // Must run after poolConfig is created, because it writes into that object.
    setPoolWhenExhaustedAction(config.getProperty("rabbitmq.pool.whenexhaustedaction"));
    // Each borrow validates the object before handing it out; objects are not tested on return or
    // while idle.
    poolConfig.testOnBorrow = true;
    poolConfig.testOnReturn = false;
    poolConfig.testWhileIdle = false;
    // A non-positive interval means commons-pool starts no evictor thread, so the eviction
    // settings below apply only when eviction is triggered some other way.
    poolConfig.timeBetweenEvictionRunsMillis = -1;
    poolConfig.numTestsPerEvictionRun = 3;
    // 1800000 ms is 30 minutes.
    poolConfig.minEvictableIdleTimeMillis = 1800000L;
    poolConfig.softMinEvictableIdleTimeMillis = -1;
    // Borrowing takes the most recently returned idle object first.
    poolConfig.lifo = true;
  }

  public String getHost() {
    return host;
  }

  public String getPassword() {
    return password;
  }

  public Integer getPort() {
    return port;
  }

  public String getUsername() {
    return username;
  }

  public String getQueueError() {
    return errorQueue;
  }

  public String getQueueLogger() {
    return loggerQueue;
  }

  public String getQueueResult() {
    return resultQueue;
  }

  public String getMonitorQueue() {
    return monitorQueue;
  }

  public String getRKResultError() {
    return rkResultError;
  }

  public String getRKResultExec() {
    return rkResultExec;
  }

  public String getRKResultFail() {
    return rkResultFail;
  }

  public String getRKError() {
    return rkError;
  }

  public String getRKLogger() {
    return rkLogger;
  }

  public String getExchangeResults() {
    return exchangeResults;
  }

  public String getExchangeTasks() {
    return exchangeTasks;
  }

  public String getMonitorExchange() {
    return monitorExchange;
  }


  @Override
  public String toString() {
    // The password is replaced by a fixed mask, so logging this object never prints it. For
    // example, user "u", host "h", port 5672 and vhost "/" give "RabbitMQConfig: u:****@h:5672//".
    return String.format("RabbitMQConfig: %s:%s@%s:%d/%s", getUsername(), "****",
        getHost(), getPort(), getVirtualHost());
  }

  public String getVirtualHost() {
    return vHost;
  }

  public Integer getMaxChannels() {
    return maxChannels;
  }

  public int getQueueDeclareTimeout() {
    return queueDeclareTimeout;
  }

  public Boolean getQueueDeclareDurable() {
    return queueDeclareDurable;
  }

  public Boolean getQueueDeclareExclusive() {
    return queueDeclareExclusive;
  }

  public Boolean getQueueDeclareAutodelete() {
    return queueDeclareAutodelete;
  }

  public Boolean getExchangeDeclareDurable() {
    return exchangeDeclareDurable;
  }

  public Boolean getExchangeDeclareInternal() {
    return exchangeDeclareInternal;
  }

  public Boolean getExchangeDeclareAutodelete() {
    return exchangeDeclareAutodelete;
  }

  public GenericObjectPool.Config getGenericObjectPoolConfig() {
    return poolConfig;
  }

  private void setPoolWhenExhaustedAction(String action) {
    // The match is case-sensitive, so "Block" is rejected. A missing key passes null, and
    // action.equals then throws a NullPointerException instead of the IllegalArgumentException
    // below.
    if (action.equals("fail")) {
      poolConfig.whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_FAIL;
    } else if (action.equals("block")) {
      poolConfig.whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_BLOCK;
    } else if (action.equals("grow")) {
      poolConfig.whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_GROW;
    } else {
      throw new IllegalArgumentException(
          "rabbitmq.pool.whenexhaustedaction must be [fail|block|grow]");
    }
  }

  private static Connection getConnection(String username, String password, String host, int port,
      String vhost) throws IOException {
    // A new factory is built per call and nothing is cached. The caller owns the returned
    // connection and must close it.
    ConnectionFactory factory = new ConnectionFactory();
    factory.setUsername(username);
    factory.setPassword(password);
    factory.setHost(host);
    factory.setPort(port);
    // With a null vhost the factory keeps its default virtual host.
    if (vhost != null)
      factory.setVirtualHost(vhost);
    return factory.newConnection();
  }

  public Connection getConnection() throws IOException {
    // The log line goes through toString, so only the masked form of the credentials appears.
    AdkintunLogger.control.debug("Creating new RabbitMQ Connection:"+this);
    return getConnection(getUsername(), getPassword(), getHost(), getPort(), getVirtualHost());
  }
}
