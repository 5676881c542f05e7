/*
 * Contract for turning a field value into a colour int.
 */
package com.tj.cn.baseframework.bus.track.legend;

public interface IFieldHelper {

    public int getColor(Object field);

}
