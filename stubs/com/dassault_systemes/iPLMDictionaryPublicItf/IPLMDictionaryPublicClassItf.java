// Stand-in for the server's API: a class of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
	// true when the class is typeName or descends from it
	boolean isKindOf(Context context, String typeName);
}
