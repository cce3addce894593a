/*
 * Supplies HttpClient with a thread-safe connection manager built from the client's own parameters
 * and scheme registry. executeRequest registers it on each new DefaultHttpClient through the
 * connection-manager factory parameter.
 */
package app.translate;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Factory for {@link ThreadSafeClientConnManager}
 */
final class ConnectionManagerFactory implements ClientConnectionManagerFactory {

	public ClientConnectionManager newInstance(HttpParams httpParams,
			SchemeRegistry schemeRegistry) {
		return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}
}
