/*
 * Builds URL connections that, for https URLs, present a client key and trust the certificates
 * held in one JKS keystore loaded through AdkintunResources. The constructor stores the keystore
 * name and password and builds the SSL context at once. getConnection then reuses the cached
 * socket factory for each https connection, and every other protocol gets a plain connection. Both
 * paths set a sixty-second connect timeout.
 */
package cl.bralator.adkintun.util;

import cl.bralator.adkintun.config.AdkintunResources;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class AdkintunHTTPSConnectionManager {
	/**
	 * Protocol name passed to SSLContext.getInstance when the context is built.
	 */
	public final static String DEFAULT_TASKS_SERVER_PROTOCOL = "TLS";
	private SSLSocketFactory socketFactory;
	private SSLContext sslContext;
	private final String keystoreFileName;
	private final String keystorePassword;

	public AdkintunHTTPSConnectionManager(String keystoreFileName, String keystorePassword)
			throws IOException {
		this.keystoreFileName = keystoreFileName;
		this.keystorePassword = keystorePassword;
		// Loads the keystore during construction, so a missing file or a wrong password fails here
		// with a RuntimeException rather than on the first connection.
		createSSLSocketFactory();
	}
	
	/**
	 * @param urlString
	 * @return A new URLConnection
	 */
	public URLConnection getConnection(String urlString){
		try {
			URL serverUrl = new URL(urlString);
			return getConnection(serverUrl);
		} catch (MalformedURLException e) {
			// Rethrows the checked exception unchecked, so this overload declares no exceptions.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @param serverUrl
	 * @return A new URLConnection
	 */
	public URLConnection getConnection(URL serverUrl) {
		try {
			if ("https".equalsIgnoreCase(serverUrl.getProtocol())) {
				// createSSLSocketFactory either returns true or throws, so this check only reloads
				// the keystore while no context has been cached yet.
				if(createSSLSocketFactory()){
					HttpsURLConnection connection = 
							(HttpsURLConnection) serverUrl.openConnection();
					connection.setSSLSocketFactory(socketFactory);
					// Hostname checks are handed to the JVM default verifier, which is looked up
					// again at each verification.
					connection.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					});
					// 60*1000 milliseconds is sixty seconds. Only the connect timeout is set here.
					connection.setConnectTimeout(60*1000);
					return connection;
				}
			}
			
			// Non-https URLs reach this point, and the cast expects an http URL.
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setConnectTimeout(60*1000);
			return connection;
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after openConnection throws an IOException, which is printed. Callers then
		// receive null.
		return null;
	}
	
	public boolean createSSLSocketFactory() {
		// Once a context is cached, later calls return at once without reopening the keystore
		// file.
		if (sslContext != null)
			return true;

		try (FileInputStream keystore = new FileInputStream(AdkintunResources.getConfigFile(keystoreFileName))) {
			KeyStore ks = KeyStore.getInstance("JKS");
			// The same password opens the store here and unlocks its private keys in kmf.init
			// below.
			ks.load(keystore, keystorePassword.toCharArray());

			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, keystorePassword.toCharArray());
			
			TrustManagerFactory trustManagerFactory = 
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The keystore also serves as the trust store, so a peer must present a certificate
			// that chains to an entry in it.
			trustManagerFactory.init(ks);
			
			sslContext = SSLContext.getInstance(DEFAULT_TASKS_SERVER_PROTOCOL);
			sslContext.init(kmf.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
			socketFactory = sslContext.getSocketFactory();
			return true;
		} catch (Exception e) {
			// Any loading or initialisation failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
