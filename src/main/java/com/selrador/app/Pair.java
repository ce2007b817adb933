/*
 * Pairs a status with a payload; the fields are public, so callers and Gson read and write them
 * directly.
 */
package com.selrador.app;

import java.io.Serializable;

/** 结果对*/
public class Pair<F, S> implements Serializable {
	public F first;
	public S second;

	public Pair(final F first, final S second) {
		this.first = first;
		this.second = second;
	}

	public S getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return "Pair [first=" + first + ", second=" + second + "]";
	}
}
