/*
 * Declares a class with no fields or methods.
 */
package com.fenrania.dynamic.ui.adapter;

public class CmdAdapter {
}
