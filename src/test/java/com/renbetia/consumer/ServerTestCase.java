package com.renbetia.consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renbetia.consumer.net.BaseRenbeTiaNetClient;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts a fresh stub server on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		server.start(0);
		System.setProperty(BaseRenbeTiaNetClient.KEY_BASE_URL, server.url());
	}

	@After
	public void stopServer() {
		// The requests the app still has under way are answered, and their replies delivered, in
		// this test rather than in the next one.
		waitFor(() -> server.isQuiet(200));
		server.stop();
	}

	/**
	 * Runs the main looper (where the replies are delivered) until done, for at most 10 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A listener that keeps what the request delivered.
	 */
	public static class Reply<T> extends BaseResponseListenerAdapter<T> {
		public T result;
		public JSONObject errorResponse;
		public boolean delivered;

		@Override
		public void onParsedResponseListener(T result) {
			this.result = result;
			delivered = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			this.errorResponse = errorResponse;
			delivered = true;
		}

		/**
		 * Sends the request and waits until its result or failure is delivered.
		 */
		public T await(Runnable send) {
			delivered = false;
			result = null;
			errorResponse = null;
			send.run();
			waitFor(() -> delivered);
			return result;
		}
	}
}
