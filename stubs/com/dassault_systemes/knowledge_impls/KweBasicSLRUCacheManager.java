// Stand-in for the server's API: one cache a name for the whole JVM.
package com.dassault_systemes.knowledge_impls;

import java.util.HashMap;
import java.util.Map;

public class KweBasicSLRUCacheManager {
	private static final Map<String, KweBasicSLRUCache<?, ?>> caches = new HashMap<>();

	public static synchronized KweBasicSLRUCache<?, ?> getOrCreate(String name, int probationSize, int protectedSize) {
		return caches.computeIfAbsent(name, key -> new KweBasicSLRUCache<>(probationSize, protectedSize));
	}
}
