/*
 * Fetches one text reply over HTTP for a user id on a background thread and passes it to the
 * owner's onResponse, or calls onError on failure. The constructor starts the thread at once, and
 * run repeats fetch while the static running flag is set. Success and failure both clear that
 * flag, so one start normally makes one request. Because the flag is static, start will not start
 * a second fetcher while one is running.
 */
package okey_3650;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class MessageFetcher implements Runnable {
	private String baseUrl = "http://games.example/u2.aspx?KEY=U&ID=";
	private HttpConnection c;
	private InputStream is;
	private String response = "";
	private static boolean running = false;
	private lock_gprs owner;
	private String userId;

	public MessageFetcher(lock_gprs owner, String userId) {
		this.owner = owner;
		this.userId = userId;
		start();
	}

	private void fetch() throws Exception {
		try {
			c = (HttpConnection) Connector.open(baseUrl + this.userId);
			c.setRequestMethod(HttpConnection.GET);
			int rc;
			is = c.openInputStream();
			ByteArrayOutputStream bb = new ByteArrayOutputStream();
			// Reads byte by byte to end of stream; the String constructor decodes the bytes with
			// the platform default encoding.
			while ((rc = is.read()) != -1) {
				bb.write(rc);
			}
			response = new String(bb.toByteArray());
			bb.close();
			handleResponse();
			System.out.println("msg: " + response);
		} catch (IOException ioe) {
			System.out.println(ioe.toString());
			throw new Exception(ioe.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
				// A close failure replaces any earlier exception, and run() reports either one
				// through onError.
				throw new Exception(e.toString());
			}
		}
	}

	private void handleResponse() {
		owner.onResponse(response);
		stop();
	}

	public void start() {
		if (!running) {
			Thread t = new Thread(this);
			running = true;
			t.start();
		}
	}

	public static void stop() {
		if (running) {
			running = false;
		}
	}

	public void run() {
		while (running == true) {
			try {
				fetch();
			} catch (Exception e) {
				owner.onError();
				stop();
			}
		}

	}
}
