// Stand-in for the server's API: gives the business-rule services.
package com.dassault_systemes.knowledge_itfs;

import com.dassault_systemes.knowledge_impls.KweInstance;

public class KweInterfacesServices {
	public static IKweBRServices getBRServices() {
		return (context, name, ruleSet, user, role, project, organization) -> new KweInstance(name, ruleSet, user, role, project, organization);
	}
}
