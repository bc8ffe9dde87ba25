// Stand-in for the server's API: the error that the server's calls throw.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}
