/*
 * Mutable box that lets a value be replaced through a shared reference.
 */
package com.netease.ndir.common.util;

/**
 * 封装类，作为引用
 */
public class Holder<E> {
	private E v;

	public Holder(E v) {
		this.v = v;
	}

	public E v() {
		return v;
	}

	public void setV(E v) {
		this.v = v;
	}
}
