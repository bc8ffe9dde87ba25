// Stand-in for the server's API: the dictionary, read from the Context's data.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import com.dassault_systemes.knowledge_itfs.IKweInstance;

import java.util.List;

import matrix.db.Context;

public class PLMDictionaryPublic implements IPLMDictionaryPublicItf {
	@Override
	public boolean isNewTypingActivated(Context context) {
		return context.newTyping;
	}

	@Override
	public IPLMDictionaryPublicClassItf getClass(Context context, String type) {
		return context.classParents.containsKey(type) ? new PLMDictionaryPublicClass(type) : null;
	}

	// Plain stand-in of the business rule INFRADeploymentExtensionComputation: the Context's rule
	// for the class's name, the policy and the project that the instance carries.
	@Override
	public IPLMDictionaryPublicInterfaceItf computeDeploymentExtensionToApply(Context context, IKweInstance instance,
			IPLMDictionaryPublicClassItf classItem, String policy, List<String> interfaces) {
		for (String[] rule : context.deploymentRules) {
			if (rule[0].equals(classItem.getName()) && rule[1].equals(policy) && rule[2].equals(instance.project())) {
				return () -> rule[3];
			}
		}
		return null;
	}
}
