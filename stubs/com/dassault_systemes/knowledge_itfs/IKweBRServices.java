// Stand-in for the server's API: the business-rule services.
package com.dassault_systemes.knowledge_itfs;

import matrix.db.Context;

public interface IKweBRServices {
	IKweInstance generateContext(Context context, String name, String ruleSet, String user, String role, String project, String organization);
}
