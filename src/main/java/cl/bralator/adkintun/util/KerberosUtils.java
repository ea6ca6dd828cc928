/*
 * Logs a client principal in to Kerberos with a key held in memory and turns the resulting ticket
 * into the first SPNEGO token for a server principal, base64-encoded so it can be sent as text.
 * The JAAS login comes first. The GSS context is then built inside Subject.doAs so it finds the
 * ticket in the logged-in subject. Logout follows on every exit path.
 */
package cl.bralator.adkintun.util;

import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.commons.codec.binary.Base64;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos helpers; the KDC and realm come from the JDK's krb5 configuration
 * (-Djava.security.krb5.conf).
 */
public class KerberosUtils {

	/**
	 * Both constants are built once at class load. oid wraps the checked GSSException, so a
	 * malformed constant fails class initialisation instead of failing each call.
	 */
	private static final Oid SPNEGO = oid("1.3.6.1.5.5.2");
	private static final Oid KRB5_PRINCIPAL_NAME = oid("1.2.840.113554.1.2.2.1");

	private static Oid oid(String id) {
		try {
			return new Oid(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Logs the client principal in with its key and returns, in base64, the first token of a
	 * SPNEGO context for the server principal. Throws if the login or the context fails.
	 */
	public static String createSPNEGOToken_base64(final String clientPrincipal, final String clientKey,
			final String serverPrincipal) throws Exception {
		// The JAAS configuration is built in code, so no login config file is needed.
		// refreshKrb5Config makes Krb5LoginModule reread the krb5 configuration on each login.
		Configuration login = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				Map<String, String> options = new HashMap<String, String>();
				options.put("refreshKrb5Config", "true");
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		// The callback handler answers the login module's name and password prompts from the
		// arguments, passing the client key as the password.
		LoginContext context = new LoginContext("adkintun", new Subject(), callbacks -> {
			for (Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					((NameCallback) callback).setName(clientPrincipal);
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword(clientKey.toCharArray());
				}
			}
		}, login);
		context.login();
		try {
			return Subject.doAs(context.getSubject(), (PrivilegedExceptionAction<String>) () -> {
				GSSManager manager = GSSManager.getInstance();
				GSSName server = manager.createName(serverPrincipal, KRB5_PRINCIPAL_NAME);
				GSSContext gss = manager.createContext(server, SPNEGO, null, GSSContext.DEFAULT_LIFETIME);
				try {
					// initSecContext with empty input yields the initiator's first token. The
					// context is disposed straight after, since only that one token is wanted.
					return Base64.encodeBase64String(gss.initSecContext(new byte[0], 0, 0));
				} finally {
					gss.dispose();
				}
			});
		} finally {
			// Logout runs even when the doAs action throws, removing the credentials from the
			// subject.
			context.logout();
		}
	}
}
