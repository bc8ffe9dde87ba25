// Stand-in for the server's API: the dictionary of types.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import com.dassault_systemes.knowledge_itfs.IKweInstance;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicItf {
	boolean isNewTypingActivated(Context context) throws MatrixException;

	// null when the type is not a dictionary class
	IPLMDictionaryPublicClassItf getClass(Context context, String type);

	// The interface that the business rule names, or null.
	IPLMDictionaryPublicInterfaceItf computeDeploymentExtensionToApply(Context context, IKweInstance instance,
			IPLMDictionaryPublicClassItf classItem, String policy, List<String> interfaces) throws MatrixException;
}
