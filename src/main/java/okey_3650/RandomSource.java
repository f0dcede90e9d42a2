/*
 * Park-Miller generator: next() computes seed*16807 mod 2147483647 with Schrage's split to avoid
 * int overflow; next(n) yields 0..n-1.
 */
package okey_3650;

class RandomSource {
	int seed = 1;

	int next(int endrange) {
		return next() % endrange;
	}

	int next() {
		int hi = this.seed / 127773;
		int lo = this.seed % 127773;
		this.seed = 16807 * lo - 2836 * hi;
		if (this.seed <= 0)
			this.seed += 2147483647;
		return this.seed;
	}

	RandomSource() {
		this.seed = 1 + (int) (System.currentTimeMillis() / 1000 % 1000000);
	}
}
