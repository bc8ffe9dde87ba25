// Stand-in for the server's API: a segmented LRU cache. A new key enters the probationary segment;
// a key found again moves to the front of the protected one, whose last entry goes back to the
// probationary one when it is full; the last probationary entry is dropped when that one is full.
// Keys are compared with equals() alone.
package com.dassault_systemes.knowledge_impls;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class KweBasicSLRUCache<K, V> {
	public interface CacheFiller<K, V> {
		V compute(K key);
	}

	private final int probationSize;
	private final int protectedSize;
	// Most recent first.
	private final LinkedList<Map.Entry<K, V>> probation = new LinkedList<>();
	private final LinkedList<Map.Entry<K, V>> protect = new LinkedList<>();

	KweBasicSLRUCache(int probationSize, int protectedSize) {
		this.probationSize = probationSize;
		this.protectedSize = protectedSize;
	}

	// The value kept for an equal key, else filler.compute(key), which is then kept.
	public synchronized V getCachedValue(K key, CacheFiller<K, V> filler) {
		Map.Entry<K, V> entry = take(protect, key);
		if (entry == null) {
			entry = take(probation, key);
		}
		if (entry == null) {
			entry = new AbstractMap.SimpleEntry<>(key, filler.compute(key));
			probation.addFirst(entry);
		} else {
			protect.addFirst(entry);
			if (protect.size() > protectedSize) {
				probation.addFirst(protect.removeLast());
			}
		}
		if (probation.size() > probationSize) {
			probation.removeLast();
		}
		return entry.getValue();
	}

	private Map.Entry<K, V> take(LinkedList<Map.Entry<K, V>> segment, K key) {
		for (Iterator<Map.Entry<K, V>> it = segment.iterator(); it.hasNext();) {
			Map.Entry<K, V> entry = it.next();
			if (key.equals(entry.getKey())) {
				it.remove();
				return entry;
			}
		}
		return null;
	}
}
