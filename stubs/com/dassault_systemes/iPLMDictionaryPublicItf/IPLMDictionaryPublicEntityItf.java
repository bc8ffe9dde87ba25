// Stand-in for the server's API: an item of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionaryPublicEntityItf {
	String getName();

	// null at the top
	IPLMDictionaryPublicEntityItf getParent(Context context);
}
