import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.function.Executable;

// Test helper: what an action prints on standard output and standard error, where the traces go.
public class Captured {
	public static String output(Executable action) throws Throwable {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		PrintStream err = System.err;
		PrintStream capture = new PrintStream(bytes, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			action.execute();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}
}
