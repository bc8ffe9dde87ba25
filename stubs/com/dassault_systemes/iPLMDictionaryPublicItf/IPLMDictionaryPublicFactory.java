// Stand-in for the server's API: gives the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
	public IPLMDictionaryPublicItf getDictionary() {
		return new PLMDictionaryPublic();
	}
}
