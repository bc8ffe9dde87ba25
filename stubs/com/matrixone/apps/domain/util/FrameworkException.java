// Stand-in for the server's API: the error that MqlUtil throws when a command fails.
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
	public FrameworkException(String message) {
		super(message);
	}
}
