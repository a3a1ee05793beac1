/*
 * Maps integer keys to values by storing only the points where the value changes, so a run of
 * consecutive keys sharing one value costs about two map entries. A sorted map holds start keys: a
 * node with a value opens a run lasting until the next key minus one, and a node with null opens a
 * gap. Writes go through setSegmentValue, which splices a range in and merges equal neighbours.
 * Reads use floor lookups, the iterator walks runs pairwise, and reverse, encode and decode
 * convert to and from per-value range lists.
 */
package com.netease.ndir.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SegmentTree<V> {
	/**
	 * One run of keys, from..to inclusive, with the value they share, as returned by the iterator.
	 */
	public static class SegmentRangeValue<V> extends SegmentRange {
		private V value;
		public SegmentRangeValue(int from, int to, V value) {
			super(from, to);
			this.value = value;
		}
		public V getValue() {
			return value;
		}
	}
	/**
	 * Pairs consecutive map entries: an entry with a value gives a range ending one before the
	 * following key. lastEntry is kept when the following entry also starts a run, and cleared
	 * when it is a null gap marker so the next call reads a fresh start.
	 */
	public static class SegmentTreeIterator<V> implements Iterator<SegmentRangeValue<V>> {
		private Iterator<Entry<Integer, SegmentNode<V>>> iter;
		private Entry<Integer, SegmentNode<V>> lastEntry;
		
		SegmentTreeIterator(Iterator<Entry<Integer, SegmentNode<V>>> iter) {
			this.iter = iter;
			this.lastEntry = null;
		}
		@Override
		public boolean hasNext() {
			return iter.hasNext();
		}

		@Override
		public SegmentRangeValue<V> next() {
			if (lastEntry == null) {
				lastEntry = iter.next();
				// A run must begin with a value; a null marker here means the map is not in the
				// expected form.
				if (lastEntry.getValue().value == null) {
					throw new IllegalStateException();
				}
			}
			Entry<Integer, SegmentNode<V>> next = iter.next();
			SegmentRangeValue<V> ret = 
					new SegmentRangeValue<V>(lastEntry.getKey(), 
							next.getKey() - 1, lastEntry.getValue().value);
			if (next.getValue().value == null) {
				lastEntry = null;
			} else {
				lastEntry = next;
			}
			return ret;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}
	private static class SegmentNode <V> {
		V value;
		public SegmentNode(V nodeValue) {
			super();
			this.value = nodeValue;
		}
		@Override
		public String toString() {
			return value + "";
		}
	}
	/**
	 * Rule kept by every write: a key with a value starts a run up to the next key minus one, and
	 * a key with null ends the run before it.
	 */
	private NavigableMap<Integer, SegmentNode<V>> dataTree = new TreeMap<Integer, SegmentNode<V>>();
	public V getSegmentValue(final int key) {
		// The nearest key at or below decides the value; no such key, or a null node, means the
		// key is unmapped.
		Entry<Integer, SegmentNode<V>> entry = this.dataTree.floorEntry(key);
		if (entry != null) {
			if (entry.getValue().value != null) {
				return entry.getValue().value;
			}
		}
		return null;
	}
	public void delSegmentRange(final int fromKey, final int endKey) {
		setSegmentValue(fromKey, endKey, null);
	}
	/**
	 * Unmaps one key by splitting its run: the run resumes at key + 1 and a null marker goes at
	 * key.
	 */
	public void delSegmentNode(final int key) {
		Entry<Integer, SegmentNode<V>> entry = this.dataTree.floorEntry(key);
		if (entry == null || entry.getValue().value == null) {
			return;
		}
		int preKey = entry.getKey();
		V preValue = entry.getValue().value;
		// If key + 1 already starts a gap, that marker is dropped so the new gap at key absorbs
		// it; if it starts another run, nothing is needed.
		SegmentNode<V> tmpNode = this.dataTree.get(key + 1);
		if (tmpNode == null) {
			dataTree.put(key + 1, new SegmentNode<V>(preValue));
		} else if (tmpNode.value == null) {
			dataTree.remove(key + 1);
		}
		// When the run began exactly at key, that node becomes a null marker only if a run
		// precedes it; otherwise it is removed so two gaps never sit side by side.
		if (preKey == key) {
			entry = this.dataTree.lowerEntry(key);
			if (entry != null && entry.getValue().value != null) {
				dataTree.put(key, new SegmentNode<V>(null));
			} else {
				dataTree.remove(key);
			}
		} else {
			dataTree.put(key, new SegmentNode<V>(null));
		}
	}
	public void setSegmentValue(final int key, final V value) {
		setSegmentValue(key, key, value);
	}

	/**
	 * Two passes: fix the boundary at fromKey, then remove every node inside the range while
	 * remembering the value that covered endKey, restoring it at endKey + 1 unless it equals the
	 * new value. Example: with {1:A,12:b,21:c,31:null}, setting 7..25 to c inserts 7:c, removes 12
	 * and 21 (cachedValue ends as c), finds 31 past 26 and stops since c equals c, giving
	 * {1:A,7:c,31:null}.
	 */
	public void setSegmentValue(final int fromKey, final int endKey, final V value) {
		if (endKey < fromKey) {
			throw new IllegalArgumentException("endPid < fromPid");
		}

		Entry<Integer, SegmentNode<V>> tmpEntry = null;
		SegmentNode<V> tmpNode;
		int tmpCurKey;
		// Value covering fromKey before the change; the loop below updates it to the value that
		// covered endKey.
		V cachedValue = null;
		tmpEntry = dataTree.floorEntry(fromKey);
		if (tmpEntry != null) {
			tmpNode = tmpEntry.getValue();
			cachedValue = tmpNode.value;
			// An existing node at fromKey is compared with the run before it: it becomes a null
			// marker when clearing after a run, is removed when it would repeat the previous value
			// or an earlier gap, and otherwise takes the new value.
			if (tmpEntry.getKey() == fromKey) {
				tmpEntry = dataTree.lowerEntry(fromKey);
				if (value == null && tmpEntry != null && tmpEntry.getValue().value != null) {
					tmpNode.value = value;
				} else if (value == null || tmpEntry != null && value.equals(tmpEntry.getValue().value)) {
					dataTree.remove(fromKey);
				} else {
					tmpNode.value = value;
				}
			} else if ((value == null && tmpNode.value != null) 
					|| (value != null && !value.equals(tmpNode.value))) {
				dataTree.put(fromKey, new SegmentNode<V>(value));
			}
		} else if (value != null) {
			dataTree.put(fromKey, new SegmentNode<V>(value));
		}
		tmpCurKey = fromKey;
		while (true) {
			tmpEntry = dataTree.higherEntry(tmpCurKey);
			if (tmpEntry == null) {
				// Nothing follows the range, so a null marker closes the new run.
				if (value != null) dataTree.put(endKey + 1, new SegmentNode<V>(null));
				break;
			} else {
				tmpCurKey = tmpEntry.getKey();
				tmpNode = tmpEntry.getValue();
				// Nodes strictly inside the range are overwritten by the new value; the last one
				// removed tells which value reached endKey.
				if (tmpCurKey < endKey + 1) {
					cachedValue = tmpNode.value;
					dataTree.remove(tmpCurKey);
					continue;
				} 
				// A node right after the range is redundant when it repeats the new value, so the
				// two runs merge.
				if (tmpCurKey == endKey + 1) {
					if ((value == null && tmpNode.value == null) || 
							(value != null && value.equals(tmpNode.value))) {							
						dataTree.remove(tmpCurKey);
					}
					break;
				} else {
					// The next change lies further on, so endKey + 1 must restart whatever covered
					// endKey before, unless that is the same value.
					if ((value != null && value.equals(cachedValue)) ||
							(value == null && cachedValue == null)) {
						break;
					}
					dataTree.put(endKey + 1, new SegmentNode<V>(cachedValue));
					if (tmpNode.value == null && cachedValue == null) {
						// Unknown error
						throw new IllegalStateException("Unknown error");
					}
					break;
				}
			}
		}
	}
	/**
	 * Groups ranges by value: each valued entry yields its key up to the next key minus one, as a
	 * single-key range when the span is one key long. A valued last entry has no end and is
	 * rejected.
	 */
	public Map<V, List<SegmentRange>> reverse() {
		Map<V, List<SegmentRange>> storeView = new HashMap<V, List<SegmentRange>>();
		if (this.dataTree.isEmpty()) {
			return storeView;
		}
		Iterator<Entry<Integer, SegmentNode<V>>> iter = this.dataTree.entrySet().iterator();
		Entry<Integer, SegmentNode<V>> lastEntry = iter.next();
		while (true) {
			Entry<Integer, SegmentNode<V>> entry =  (iter.hasNext() ? iter.next() : null);
			V node = lastEntry.getValue().value;
			if (node != null) {
				if (entry == null) {
					throw new IllegalArgumentException("Error data");
				}
				List<SegmentRange> segments = storeView.get(node);
				if (segments == null) {
					segments = new LinkedList<SegmentRange>();
					storeView.put(node, segments);
				}
				if (lastEntry.getKey().equals(entry.getKey() - 1)) {
					segments.add(new SegmentRange(lastEntry.getKey()));
				} else {
					segments.add(new SegmentRange(lastEntry.getKey(), entry.getKey() - 1));
				}
			}
			if (entry == null)
				break;
			lastEntry = entry;
		}
		return storeView;
	}
	/**
	 * Each value's ranges are turned into a string by SegmentRange.encodeSegmentList.
	 */
	public static <V> Map<V, String> encode(SegmentTree<V> segTree) {
		Map<V, List<SegmentRange>> revTree = segTree.reverse();
		Map<V, String> ret = new HashMap<V, String>();
		for (Entry<V, List<SegmentRange>> entry : revTree.entrySet()) {
			ret.put(entry.getKey(), SegmentRange.encodeSegmentList(entry.getValue()));
		}
		return ret;
	}
	/**
	 * Rebuilds the tree by replaying every decoded range through setSegmentValue, so adjacent
	 * equal ranges merge again.
	 */
	public static <V> SegmentTree<V> decode(Map<V, String> storeView) {
		SegmentTree<V> ret = new SegmentTree<V>();
		for (Entry<V, String> entry : storeView.entrySet()) {
			List<SegmentRange> segs = SegmentRange.decodeSegmentList(entry.getValue()); 
			for (SegmentRange seg : segs) {
				ret.setSegmentValue(seg.getFrom(), seg.getTo(), entry.getKey());
			}
		}
		return ret;
	}
	public SegmentTreeIterator<V> iterator() {
		return new SegmentTreeIterator<V>(dataTree.entrySet().iterator());
	} 
	/**
	 * Builds the example tree traced at the three-argument setSegmentValue, then walks and
	 * reverses it.
	 */
	public static void main(String[] args) throws Exception {
		SegmentTree<String> tree = new SegmentTree<String>();
		tree.setSegmentValue(1, 11, "A");
		tree.setSegmentValue(12, 20, "b");
		tree.setSegmentValue(21, 30, "c");
		tree.setSegmentValue(7, 25, "c");
		SegmentTreeIterator<String> iter = tree.iterator();
		while (iter.hasNext()) {
			iter.next();
		}
	    tree.reverse();
	}
}
