// Stand-in for the server's API: a business-rule context that carries the values it was made with.
package com.dassault_systemes.knowledge_impls;

import com.dassault_systemes.knowledge_itfs.IKweInstance;

public record KweInstance(String name, String ruleSet, String user, String role, String project, String organization) implements IKweInstance {
}
