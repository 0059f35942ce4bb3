package com.briderix.framework.core.collections.util;

import java.util.AbstractList;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * List view over wrapped elements that decodes each one with a Transformer the first time it is
 * read; decoded elements are kept, so set and sorting work on the decoded values.
 */
public class DecodeWrapperTransformerList extends AbstractList {

	private final List wrapped;
	private final Transformer transformer;
	private final Object[] decoded;
	private final boolean[] isDecoded;

	public DecodeWrapperTransformerList(List wrapped, Transformer transformer) {
		this.wrapped = wrapped;
		this.transformer = transformer;
		// Size is fixed here. Later changes in the size of wrapped are not seen, and wrapped is
		// never written.
		this.decoded = new Object[wrapped.size()];
		this.isDecoded = new boolean[wrapped.size()];
	}

	public Object get(int index) {
		// The flag, not a null check, marks decoded slots, so the transformer runs once per index
		// even when it returns null.
		if (!isDecoded[index]) {
			decoded[index] = transformer.transform(wrapped.get(index));
			isDecoded[index] = true;
		}
		return decoded[index];
	}

	public Object set(int index, Object element) {
		// Decodes first so the old value returned is a decoded one and a later get cannot
		// overwrite the new element.
		Object previous = get(index);
		decoded[index] = element;
		return previous;
	}

	public int size() {
		return decoded.length;
	}
}
