// Stand-in for the server's API: an interface of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicInterfaceItf {
	String getName();
}
