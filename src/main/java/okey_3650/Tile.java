/*
 * Plain record of a tile's screen position x and y plus its color (0-3, 4 for a wild tile) and
 * rank (0-12), all set by the constructor.
 */
package okey_3650;

public class Tile {
	
	static final int NONE = -1;
	static final int ZERO = 0;
	static final int ONE = 1;
	static final int TWO = 2;
	static final int THREE = 3;
	static final int FOUR = 4;
	
	int x, y;
	public int color;
	public int rank;

	public Tile(int x, int y, int clr, int rnk) {
		this.x = x;
		this.y = y;
		this.color = clr;
		this.rank = rnk;
	}
	
}
