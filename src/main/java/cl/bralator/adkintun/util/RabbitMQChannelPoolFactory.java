/*
 * Supplies the commons-pool factory behind a channel pool. Each pooled object is a RabbitMQ
 * channel on a connection of its own, opened with the credentials, host, optional virtual host and
 * port from the config. The pool calls activateObject when it lends a channel out, which puts the
 * channel into transaction mode. It calls passivateObject when the channel comes back, which
 * commits whatever was published in between.
 */
package cl.bralator.adkintun.util;

import cl.bralator.adkintun.config.RabbitMQConfig;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.log4j.Logger;

public class RabbitMQChannelPoolFactory implements PoolableObjectFactory {
	
	public static Logger logger = AdkintunLogger.commons;

	private ConnectionFactory factory = new ConnectionFactory();

	public RabbitMQChannelPoolFactory(RabbitMQConfig config) throws IOException {
		factory.setUsername(config.getUsername());
		factory.setPassword(config.getPassword());
		factory.setHost(config.getHost());
		// Without a configured virtual host, the ConnectionFactory keeps its own default.
		if (config.getVirtualHost() != null) {
			factory.setVirtualHost(config.getVirtualHost());
		}
		factory.setPort(config.getPort());
	}

	public Object makeObject() throws Exception {
		// A new connection is opened for every channel, which is why destroyObject also closes the
		// connection.
		Channel channel = factory.newConnection().createChannel();
		logger.info(String.format("RabbitMQ Channel created: %s", channel.toString()));
		return channel;
	}

	public void destroyObject(Object o) throws Exception {
		// Each channel has a connection of its own (see makeObject), closed with it.
		try {
			((Channel) o).close();
		} finally {
			((Channel) o).getConnection().close();
		}
	}

	public boolean validateObject(Object o) {
		Channel channel = (Channel) o;
		// A closed channel is reported as invalid, so the pool can discard it whenever it runs
		// validation.
		if (!channel.isOpen()) {
			return false;
		}
		return true;
	}

	public void activateObject(Object o) throws Exception {
		Channel channel = (Channel) o;
		channel.txSelect();		
	}

	public void passivateObject(Object o) throws Exception {
		Channel channel = (Channel) o;
		channel.txCommit();
	}

}
