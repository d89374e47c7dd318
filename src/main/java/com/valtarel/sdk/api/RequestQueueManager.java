/*
 * Builds one process-wide Volley RequestQueue on first use and adds StringRequests to it. HTTPS
 * goes through a TlsSocketFactory built from the platform's default trust managers, with no
 * response cache and six network threads.
 */
package com.valtarel.sdk.api;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.valtarel.sdk.common.security.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class RequestQueueManager {
	private RequestQueue requestQueue = null;
	private final int poolSize = 6;

	/**
	 * The holder class delays creation until getInstance first runs, and class initialization
	 * makes that creation happen once across threads.
	 */
	private static class InstanceHolder {
		private static final RequestQueueManager instance = new RequestQueueManager();
	}

	private RequestQueueManager() {
		if (requestQueue == null) {

			TlsSocketFactory sf = null;

			try {
				// use the platform's default trust store
				TrustManagerFactory trustManagerFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init((KeyStore) null);
				TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

				// If any of the caught exceptions occurs, sf stays null and HurlStack is built
				// without a custom socket factory.
				sf = new TlsSocketFactory(trustManagers, new SecureRandom());
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}

			// Set SSLSocket to request
			Network network = new BasicNetwork(new HurlStack(null, sf));
			// NoCache, together with setShouldCache(false) in APIManager, means no reply is
			// stored; poolSize gives six network dispatcher threads.
			requestQueue = new RequestQueue(new NoCache(), network, poolSize);

			// Requests added to the queue are processed only once its dispatchers have started.
			requestQueue.start();
		}
	}

	public static RequestQueueManager getInstance() {
		return InstanceHolder.instance;
	}

	public void add(StringRequest req) {
		// Returns at once; the request runs on a queue thread and Volley delivers its result to
		// the request's listeners.
		if (requestQueue != null) {
			requestQueue.add(req);
		}

	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
