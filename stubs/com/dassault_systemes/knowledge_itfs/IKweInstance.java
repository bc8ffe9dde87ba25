// Stand-in for the server's API: the context that a business rule runs in.
package com.dassault_systemes.knowledge_itfs;

public interface IKweInstance {
	String project();
}
