/*
 * Holds a mutable integer color and a float start-end range for one list row, which TempColorView
 * and ThematicItem read and update through the getters and setters. The separate Color field is
 * set only by setColor, never by the constructor.
 */
package com.fenrania.dynamic.ui.view.colorselector;

import android.graphics.Color;

public class ThemeTitle {
	//标题颜色
	private Color color;
	
	//标题系统颜色值
	private int syscolor;
	
	//区间起止值
	private float startValue;
	private float endValue;

	public ThemeTitle(int color, float startValue, float endValue){
		super();
		this.syscolor = color;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	public void setColor(Color color){
		this.color = color;
	}
	
	public void setSyscolor(int syscolor){
		this.syscolor = syscolor;
	}
    
	public void setStartValue(float startValue){
		this.startValue = startValue;
	}
	
	public void setEndValue(float endValue){
		this.endValue = endValue;
	}
	
	public Color getColor(){
		return this.color;
	}
	
	
	public int getSyscolor(){
		return this.syscolor;
	}
    
	public float getStartValue(){
		return this.startValue;
	}
	
	public float getEndValue(){
		return this.endValue;
	}
}
