/*
 * Serializable holder for one legend row's color and range while the list is built.
 */
package com.fenrania.dynamic.ui.view.colorselector;

import java.io.Serializable;

public class SectionColor implements Serializable{
	public int type;
	public int color;
	public float Start;
	public float End;
	public String msg;
}
