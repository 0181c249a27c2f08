/*
 * Immutable-style operations on a rectangular matrix of doubles held as rows of a 2D array. Each
 * operation checks for a null array, then builds a new result array and returns a fresh Matrice,
 * leaving both operands unchanged. Height is the row count and width is the length of row 0. The
 * code assumes every row has that length. The determinant uses closed forms up to 3x3 and cofactor
 * expansion along the first row above that, recursing through matriceWithoutSelection. equals and
 * hashCode both go by deep content, so they agree.
 */
package org.daltedor.fw.math.matrice;

import java.io.Serializable;
import java.util.Arrays;

import org.daltedor.fw.math.matrice.exception.MatriceException;

public class Matrice implements Serializable {
	private static final long serialVersionUID = -8145056416312663183L;

	/* ATTRIBUTE */
	private double[][] content = null;
	
	/* CONSTRUCTOR */
	public Matrice(double[][] content) {
		super();
		// The array is kept by reference, so changes to the caller's array show up in this matrix.
		this.content = content;
	}
	
	/* GETTERS */
	public double[][] getContent() {
		// Returns the internal array itself; writing into it changes this matrix.
		return this.content;
	}
	
	public int getWidth() {
		// An empty outer array has width 0; otherwise only row 0 is measured.
		return this.content.length == 0 ? 0: this.content[0].length;
	}
	
	public int getHeight() {
		return this.content.length;
	}
	
	/* END : GETTERS */
	
	/* OPERATIONS */
	public Matrice add(Matrice m) throws NullPointerException, MatriceException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		if (m == null) {
			throw new NullPointerException("Le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		if (m.getContent() == null) {
			throw new NullPointerException("Le tableau dans le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		// Compares row count and the length of row 0 only.
		if (this.content.length != m.getContent().length || this.content[0].length != m.getContent()[0].length) {
			throw new MatriceException("Les matrices doivent être de même taille");
		}
		// Same shape as both operands, e.g. 2x3 plus 2x3 gives 2x3.
		double[][] ret = new double[m.getHeight()][m.getWidth()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < getWidth(); j++) {
				ret[i][j] = this.content[i][j] + m.getContent()[i][j];
			}
		}
		return new Matrice(ret);
	}
	
	public Matrice subtract(Matrice m) throws NullPointerException, MatriceException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		if (m == null) {
			throw new NullPointerException("Le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		if (m.getContent() == null) {
			throw new NullPointerException("Le tableau dans le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		if (this.content.length != m.getContent().length || this.content[0].length != m.getContent()[0].length) {
			throw new MatriceException("Les matrices doivent être de même taille");
		}
		double[][] ret = new double[m.getHeight()][m.getWidth()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < getWidth(); j++) {
				ret[i][j] = this.content[i][j] - m.getContent()[i][j];
			}
		}
		return new Matrice(ret);
	}
	
	public Matrice multiply(Matrice m) throws NullPointerException, MatriceException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		if (m == null) {
			throw new NullPointerException("Le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		if (m.getContent() == null) {
			throw new NullPointerException("Le tableau dans le paramètre " + getClass().getName() + " m ne doit pas être 'NULL'");
		}
		// Accepted only when this width equals m's height. Any other shape raises
		// MatriceException.
		if (getWidth() != m.getHeight()) {
			throw new MatriceException("La taille de la matrice en paramètre doit être égal à la taille de sa transposée");
		}
		// Result is this height by m's width, e.g. 2x3 times 3x4 gives 2x4.
		double[][] ret = new double[this.content.length][m.getWidth()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < m.getWidth(); j++) {
				double sum = 0;
				for (int k = 0; k < getWidth(); k++) {
					// Dot product of row i of this with column j of m, over the shared dimension.
					sum += this.content[i][k] * m.getContent()[k][j];
				}
				ret[i][j] = sum;
			}
		}
		return new Matrice(ret);
	}
	
	public Matrice multiply(double value) throws NullPointerException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		double[][] ret = new double[getHeight()][getWidth()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < getWidth(); j++) {
				ret[i][j] = this.content[i][j] * value;
			}
		}
		return new Matrice(ret);
	}
	
	public Matrice divide(double value) throws NullPointerException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		// Only an exact zero is refused; -0.0 also equals 0 here, while tiny non-zero values pass
		// through.
		if (value == 0) {
			throw new IllegalArgumentException("Argument 'value' is 0");
		}
		double[][] ret = new double[getHeight()][getWidth()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < getWidth(); j++) {
				ret[i][j] = this.content[i][j] / value;
			}
		}
		return new Matrice(ret);
	}
	
	public Matrice transpose() throws NullPointerException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		// Rows and columns swap, e.g. a 2x3 matrix gives a 3x2 result with ret[j][i] =
		// content[i][j].
		double[][] ret = new double[getWidth()][getHeight()];
		for (int i = 0; i < getHeight(); i++) {
			for (int j = 0; j < getWidth(); j++) {
				ret[j][i] = this.content[i][j];
			}
		}
		return new Matrice(ret);
	}
	
	public double determinant() throws NullPointerException, MatriceException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		if (getHeight() != getWidth()) {
			throw new MatriceException("La matrice n'est pas carré");
		}
		if (getHeight() == 1) {
			return this.content[0][0];
		}
		if (getHeight() == 2) {
			// For [[1,2],[3,4]]: 1*4 - 2*3 = -2.
			return this.content[0][0] * this.content[1][1] - this.content[0][1] * this.content[1][0];
		}
		if (getHeight() == 3) {
			// Rule of Sarrus: three down-right diagonal products added, three up-right products
			// subtracted.
			double determinant = 0;
			determinant += this.content[0][0] * this.content[1][1] * this.content[2][2];
			determinant += this.content[0][1] * this.content[1][2] * this.content[2][0];
			determinant += this.content[0][2] * this.content[1][0] * this.content[2][1];
			determinant -= this.content[2][0] * this.content[1][1] * this.content[0][2];
			determinant -= this.content[1][0] * this.content[0][1] * this.content[2][2];
			determinant -= this.content[0][0] * this.content[2][1] * this.content[1][2];
			return determinant;
		}
		double determinant = 0;
		// Cofactor expansion on row 0 with signs +,-,+,... by column; a 4x4 builds four 3x3
		// minors, each solved by the closed form above.
		for (int i = 0; i < getWidth(); i++) {
			if (i % 2 == 0) {
				determinant += this.content[0][i] * matriceWithoutSelection(0, i).determinant();
			} else {
				determinant -= this.content[0][i] * matriceWithoutSelection(0, i).determinant();
			}
		}
		return determinant;
	}
	
	/**
	 * Builds the minor without row posY and column posX; y and x start at -1 and step before each
	 * write, so they are the next free slot.
	 */
	private Matrice matriceWithoutSelection(int posY, int posX) {
		double[][] ret = new double[getHeight() - 1][getWidth() - 1];
		int y = -1;
		int x = -1;
		for (int i = 0; i < getHeight(); i++) {
			if (i != posY) {
				y++;
				for (int j = 0; j < getWidth(); j++) {
					if (j != posX) {
						x++;
						ret[y][x] = this.content[i][j];
					}
				}
				// x restarts for each kept row, while y keeps counting. Dropping row 0 and column
				// 1 of a 3x3 maps row 1 to y 0, and its columns 0 and 2 to x 0 and 1.
				x = -1;
			}
		}
		return new Matrice(ret);
	}
	
	/**
	 * Prints one line per row to standard output, values joined by ", ".
	 */
	public void print() throws NullPointerException {
		if (this.content == null) {
			throw new NullPointerException("Le tableau de la class " + getClass().getName() + " ne doit pas être 'NULL'");
		}
		for (int i = 0; i < getHeight(); i++) {
			String t = "";
			for (int j = 0; j < getWidth(); j++) {
				if (!t.isEmpty()) {
					t += ", ";
				}
				t += this.content[i][j];
			}
			System.out.println(t);
		}
	}
	/* END : OPERATIONS */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same deep content as equals, so equal matrices hash alike.
		result = prime * result + Arrays.deepHashCode(this.content);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Matrice other = (Matrice) obj;
		// Deep comparison of doubles by bit pattern: NaN equals NaN, and 0.0 differs from -0.0.
		if (!Arrays.deepEquals(this.content, other.content)) {
			return false;
		}
		return true;
	}
}
