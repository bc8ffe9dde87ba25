// Stand-in for the server's API: a relationship reached by an expansion, with its other end.
package matrix.db;

public class RelationshipWithSelect {
	private final BusinessObject from;
	private final BusinessObjectWithSelect target;
	private final RelationshipType type;

	public RelationshipWithSelect(BusinessObject from, BusinessObjectWithSelect target, RelationshipType type) {
		this.from = from;
		this.target = target;
		this.type = type;
	}

	public BusinessObject getFrom() {
		return from;
	}

	public BusinessObjectWithSelect getTarget() {
		return target;
	}

	public RelationshipType getRelationshipType() {
		return type;
	}
}
