// Stand-in for the server's API: runs, against the Context's data, the MQL commands that the
// trigger programs send, and keeps the answer. Any other command, and an unknown object or
// interface, is a MatrixException.
package matrix.db;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
	// A word is "quoted", 'quoted' or plain.
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");
	private static final Pattern AUTOMATIC = Pattern.compile("type==\"([^\"]*)\" AND property\\[IPML\\.Automatic\\]\\.value==\"Yes\"");
	private static final Pattern INTERFACE = Pattern.compile("interface\\[(.*)\\]");

	private String result = "";

	public static String executeCommand(MQLCommand command, Context context, String text) throws MatrixException {
		command.executeCommand(context, text);
		return command.getResult();
	}

	public String getResult() {
		return result;
	}

	// A plain word $n stands for args[n-1]: it is put in once the command is split into words,
	// so that an argument is never read as command text.
	public void executeCommand(Context context, String text, String... args) throws MatrixException {
		List<String> words = new ArrayList<>();
		Matcher matcher = WORD.matcher(text.trim().replaceAll(";$", ""));
		while (matcher.find()) {
			String word = matcher.group(3);
			if (word == null) {
				word = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			} else if (word.matches("\\$\\d+")) {
				word = args[Integer.parseInt(word.substring(1)) - 1];
			}
			words.add(word);
		}
		result = run(context, words, text);
	}

	private static String run(Context context, List<String> words, String text) throws MatrixException {
		int count = words.size();
		String verb = count > 1 ? words.get(0) + " " + words.get(1) : "";
		if (count == 2 && words.get(0).equals("notice")) {
			System.out.println(words.get(1));
			return "";
		}
		if (count == 3 && verb.equals("get env")) {
			return context.env.getOrDefault(words.get(2), "");
		}
		if (count == 3 && verb.equals("delete businessobject")) {
			String id = object(context, words.get(2));
			context.objects.remove(id);
			context.objectInterfaces.remove(id);
			context.relationships.removeIf(rel -> rel[1].equals(id) || rel[2].equals(id));
			return "";
		}
		if (count % 3 == 0 && verb.equals("mod bus")) {
			String id = object(context, words.get(2));
			List<String> added = new ArrayList<>();
			for (int i = 3; i < count; i += 3) {
				if (!words.get(i).equals("add") || !words.get(i + 1).equals("interface")) {
					throw new MatrixException("unknown command: " + text);
				}
				declaredOn(context, words.get(i + 2));
				added.add(words.get(i + 2));
			}
			context.objectInterfaces.computeIfAbsent(id, key -> new LinkedHashSet<>()).addAll(added);
			return "";
		}
		if (count >= 6 && verb.equals("print bus") && words.get(3).equals("select") && words.get(count - 2).equals("dump")) {
			Set<String> on = context.objectInterfaces.getOrDefault(object(context, words.get(2)), Set.of());
			List<String> answers = new ArrayList<>();
			for (String select : words.subList(4, count - 2)) {
				Matcher matcher = INTERFACE.matcher(select);
				if (!matcher.matches()) {
					throw new MatrixException("unknown command: " + text);
				}
				declaredOn(context, matcher.group(1));
				answers.add(on.contains(matcher.group(1)) ? "TRUE" : "FALSE");
			}
			return String.join(words.get(count - 1), answers);
		}
		if (count == 6 && verb.equals("list interface") && words.subList(3, 6).equals(List.of("select", "type", "dump"))) {
			return String.join(",", declaredOn(context, words.get(2)));
		}
		Matcher automatic = AUTOMATIC.matcher(count == 5 ? words.get(4) : "");
		if (automatic.matches() && verb.equals("list interface") && words.get(2).equals("*") && words.get(3).equals("where")) {
			List<String> names = new ArrayList<>();
			context.interfaceTypes.forEach((name, types) -> {
				if (types.contains(automatic.group(1)) && context.automaticInterfaces.contains(name)) {
					names.add(name);
				}
			});
			return String.join("\n", names);
		}
		throw new MatrixException("unknown command: " + text);
	}

	private static String object(Context context, String id) throws MatrixException {
		new BusinessObject(id).open(context);
		return id;
	}

	private static List<String> declaredOn(Context context, String name) throws MatrixException {
		List<String> types = context.interfaceTypes.get(name);
		if (types == null) {
			throw new MatrixException("no interface " + name);
		}
		return types;
	}
}
