/*
 * Stand-in for the window builder's LayoutStyle (see GroupLayout): the kind of gap between related parts.
 */
package org.eclipse.swt.layout.grouplayout;

/**
 * Unlike the library's LayoutStyle, this stub computes no gap sizes and holds only the constant.
 */
public class LayoutStyle
{
	public static final int RELATED = 0;
}
