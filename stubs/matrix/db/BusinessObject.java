// Stand-in for the server's API: a business object of the Context's data, known by its id.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
	private final String id;

	public BusinessObject(String id) {
		this.id = id;
	}

	public void open(Context context) throws MatrixException {
		if (!context.objects.containsKey(id)) {
			throw new MatrixException("no business object " + id);
		}
	}

	// The stand-in keeps no handle for an open object, so there is nothing to release.
	public void close(Context context) {
	}

	// One level: the relationships whose type matches relPattern, where this object is the from
	// end (getFrom) or the to end (getTo), and whose other end's type matches typePattern. "*"
	// matches any. The object selects may be "type" and "id".
	public ExpansionWithSelect expandSelect(Context context, String relPattern, String typePattern, StringList objectSelects,
			StringList relationshipSelects, boolean getTo, boolean getFrom, short recurse) throws MatrixException {
		List<RelationshipWithSelect> found = new ArrayList<>();
		for (String[] rel : context.relationships) {
			if (matches(relPattern, rel[0])) {
				if (getFrom && rel[1].equals(id)) {
					expandTo(context, rel, rel[2], typePattern, objectSelects, found);
				}
				if (getTo && rel[2].equals(id)) {
					expandTo(context, rel, rel[1], typePattern, objectSelects, found);
				}
			}
		}
		return new ExpansionWithSelect(found);
	}

	private static void expandTo(Context context, String[] rel, String otherId, String typePattern, StringList objectSelects,
			List<RelationshipWithSelect> found) throws MatrixException {
		String type = context.objects.get(otherId);
		if (!matches(typePattern, type)) {
			return;
		}
		Map<String, String> selected = new HashMap<>();
		for (String select : objectSelects) {
			if (!select.equals("type") && !select.equals("id")) {
				throw new MatrixException("unknown select " + select);
			}
			selected.put(select, select.equals("type") ? type : otherId);
		}
		found.add(new RelationshipWithSelect(new BusinessObject(rel[1]), new BusinessObjectWithSelect(otherId, selected), new RelationshipType(rel[0])));
	}

	private static boolean matches(String pattern, String value) {
		return pattern.equals("*") || pattern.equals(value);
	}

	@Override
	public String toString() {
		return id;
	}
}
