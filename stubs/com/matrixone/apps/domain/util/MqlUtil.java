// Stand-in for the server's API: runs one MQL command through MQLCommand and gives its answer.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class MqlUtil {
	public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
		return mqlCommand(context, command, false, args);
	}

	// $n in the command stands for args[n-1], taken as a value. The boolean has no effect here.
	public static String mqlCommand(Context context, String command, boolean option, String... args) throws FrameworkException {
		MQLCommand mql = new MQLCommand();
		try {
			mql.executeCommand(context, command, args);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
		return mql.getResult();
	}
}
