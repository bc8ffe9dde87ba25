// Stand-in for the server's API: a business object reached by an expansion, with the data selected on it.
package matrix.db;

import java.util.Map;

public class BusinessObjectWithSelect extends BusinessObject {
	private final Map<String, String> selected;

	public BusinessObjectWithSelect(String id, Map<String, String> selected) {
		super(id);
		this.selected = selected;
	}

	public String getSelectData(String select) {
		return selected.get(select);
	}
}
