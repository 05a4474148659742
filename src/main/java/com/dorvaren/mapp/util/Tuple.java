/*
 * Keeps three values of any types in final fields set once.
 */
package com.dorvaren.mapp.util;

/**
 * Three values kept together.
 */
public class Tuple<X, Y, Z> {

	public final X x;
	public final Y y;
	public final Z z;

	public Tuple(X x, Y y, Z z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
