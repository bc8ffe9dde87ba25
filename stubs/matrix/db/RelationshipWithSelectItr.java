// Stand-in for the server's API: walks the relationships of an expansion; next() moves to the
// next one, obj() gives it.
package matrix.db;

import java.util.List;

public class RelationshipWithSelectItr {
	private final List<RelationshipWithSelect> relationships;
	private int index = -1;

	public RelationshipWithSelectItr(List<RelationshipWithSelect> relationships) {
		this.relationships = relationships;
	}

	public boolean next() {
		return ++index < relationships.size();
	}

	public RelationshipWithSelect obj() {
		return relationships.get(index);
	}
}
