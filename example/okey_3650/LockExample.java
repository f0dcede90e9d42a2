/*
 * README example for the GPRS lock: asks the lock's server about the user id given and prints
 * what lock_gprs recorded.
 */
package okey_3650;

public class LockExample {

	public static void main(String[] args) throws Exception {
		lock_gprs lock = new lock_gprs();
		new MessageFetcher(lock, args[0]);
		while (lock.response == null && !lock.failed) {
			Thread.sleep(50);
		}
		System.out.println("user " + args[0] + ": "
				+ (lock.failed ? "request failed" : "reply " + lock.response));
	}

}
