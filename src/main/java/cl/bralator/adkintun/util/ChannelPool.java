package cl.bralator.adkintun.util;

import cl.bralator.adkintun.config.RabbitMQConfig;

import com.rabbitmq.client.Channel;

import java.io.IOException;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Holds a pool of RabbitMQ Channels, for shared use among threads.
 */
public class ChannelPool {
	
	public static Logger logger = AdkintunLogger.commons;

	public GenericObjectPool pool;

	/**
	 * Creates a new <code>ChannelPool</code> whose RabbitMQ
	 * <code>Channel</code>s are set up using the
	 * given configuration.
	 */
	public ChannelPool(RabbitMQConfig config) throws IOException {
		RabbitMQChannelPoolFactory factory =
				new RabbitMQChannelPoolFactory(config);
		GenericObjectPool.Config pConfig = new GenericObjectPool.Config();
		// Default pool settings: in commons-pool 1.x this caps active channels at 8, blocks
		// borrowers while all are out, and skips validation on borrow and return.
		this.pool = new GenericObjectPool(factory, pConfig);
	}

	/**
	 * Returns a RabbitMQ Channel. <br>
	 * 
	 * Throws an <code>IOException</code> if no channel could be obtained
	 * from the pool.
	 */
	public Channel getChannel() throws IOException {
		try {
			// Borrowing runs activateObject, which puts the channel in transaction mode.
			return (Channel) pool.borrowObject();
		} catch (Exception ex) {
			// Creation and activation failures both reach the caller as IOException.
			throw new IOException(ex);
		}
	}

	/**
	 * Returns a RabbitMQ Channel back to the pool.
	 */
	public void putChannel(Channel channel) {
		try {
			// Returning runs passivateObject, which commits; errors here are logged, never thrown.
			pool.returnObject(channel);
		} catch (Exception ex) {
			logger.error("Could not return RabbitMQ Channel to the pool", ex);
		}
	}

	/**
	 * Closes the pool, if supported by the implementation.
	 */
	public void destroy() {
		try {
			pool.close();
		} catch (Exception ex) {
			logger.error("Exception while closing RabbitMQ Channel pool", ex);
		}
	}

	/**
	 * Returns true if there are no spare connections in the pool and there is 
	 * not capacity to create a new one (if supported).
	 * 
	 */
	public boolean isEmpty() {
		return pool.getNumIdle() <= 0 && pool.getNumActive() >= pool.getMaxActive();
	}

}
