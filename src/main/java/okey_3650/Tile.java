/*
 * Plain record of a tile's grid row and column plus its value and color, all set by the
 * constructor.
 */
package okey_3650;

public class Tile {
	
	static final int NONE = -1;
	static final int ZERO = 0;
	static final int ONE = 1;
	static final int TWO = 2;
	static final int THREE = 3;
	static final int FOUR = 4;
	
	int row, column;
	public int value;
	public int color;

	public Tile(int row, int column, int val, int clr) {
		this.row = row;
		this.column = column;
		this.value = val;
		this.color = clr;		
	}
	
}
