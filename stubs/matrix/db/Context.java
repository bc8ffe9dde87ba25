// Stand-in for the server's API: the session that the server hands a program and, behind it, the
// server's data kept in memory, as plain fields that the example and the tests fill and read.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Context {
	public String tenant;
	public boolean transactionActive;
	public String transactionType;
	public String application;
	public String CEStamp;
	public String user;
	public String role;

	// Trigger macros, read by "get env".
	public final Map<String, String> env = new HashMap<>();
	// Object id to its type, and to the interfaces on it.
	public final Map<String, String> objects = new LinkedHashMap<>();
	public final Map<String, Set<String>> objectInterfaces = new HashMap<>();
	// Relationships as {type, from id, to id}.
	public final List<String[]> relationships = new ArrayList<>();
	// Interface name to the types it is declared on; those that carry IPML.Automatic = Yes.
	public final Map<String, List<String>> interfaceTypes = new LinkedHashMap<>();
	public final Set<String> automaticInterfaces = new HashSet<>();
	// Dictionary: class name to its parent class (null at the top), the new-typing switch, and
	// the deployment rules as {class, policy, project, interface}.
	public final Map<String, String> classParents = new HashMap<>();
	public boolean newTyping;
	public final List<String[]> deploymentRules = new ArrayList<>();

	public String getTenant() {
		return tenant;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getCEStamp() {
		return CEStamp;
	}

	public String getUser() {
		return user;
	}

	public String getRole() {
		return role;
	}
}
