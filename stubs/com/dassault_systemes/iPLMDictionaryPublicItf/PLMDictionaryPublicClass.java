// Stand-in for the server's API: a class of the dictionary, with its parent from the Context's data.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import matrix.db.Context;

public class PLMDictionaryPublicClass implements IPLMDictionaryPublicClassItf {
	private final String name;

	public PLMDictionaryPublicClass(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PLMDictionaryPublicClass getParent(Context context) {
		String parent = context.classParents.get(name);
		return parent == null ? null : new PLMDictionaryPublicClass(parent);
	}

	@Override
	public boolean isKindOf(Context context, String typeName) {
		for (PLMDictionaryPublicClass item = this; item != null; item = item.getParent(context)) {
			if (item.name.equals(typeName)) {
				return true;
			}
		}
		return false;
	}
}
