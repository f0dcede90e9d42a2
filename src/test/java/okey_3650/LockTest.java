/*
 * Starts the licence server stub on a free port and sets it as the HTTP proxy, so the lock's
 * request gets refused and lock_gprs records a failure with no reply.
 */
package okey_3650;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

public class LockTest {

	@Test
	public void licenceServerRefusalIsRecordedByTheLock() throws Exception {
		// Port 0 picks a free port; the socket is then closed so that the server can bind it.
		ServerSocket socket = new ServerSocket(0);
		String port = String.valueOf(socket.getLocalPort());
		socket.close();
		licence.LicenceServer.main(new String[] { port });
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);

		lock_gprs lock = new lock_gprs();
		new MessageFetcher(lock, "1234");
		Phone.waitFor(() -> lock.failed);
		assertNull(lock.response);
	}

}
