// Stand-in for the server's API: what an expansion found.
package matrix.db;

import java.util.List;

public class ExpansionWithSelect {
	private final List<RelationshipWithSelect> relationships;

	public ExpansionWithSelect(List<RelationshipWithSelect> relationships) {
		this.relationships = relationships;
	}

	public List<RelationshipWithSelect> getRelationships() {
		return relationships;
	}
}
