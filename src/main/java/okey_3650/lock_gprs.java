/*
 * Owner of a MessageFetcher for the GPRS lock: keeps the server's answer, the reply text or that
 * the request failed, and logs it.
 */
package okey_3650;

class lock_gprs {

	/** The server's reply text; null until a reply comes */
	volatile String response = null;

	/** Set when the request failed, e.g. refused by the server or no connection */
	volatile boolean failed = false;

	public void onResponse(String response) {
		this.response = response;
		GameCanvas.log("lock: reply " + response);
	}

	public void onError() {
		failed = true;
		GameCanvas.log("lock: request failed");
	}

}
