/*
 * Lets a tree viewer show a plain array as a one-level list: the input itself must be an Object
 * array, and no element has children or a parent.
 */
package com.pritalia.eclipse.ui.dialogs;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class FlatTreeContentProvider implements ITreeContentProvider
{
	public static final FlatTreeContentProvider INSTANCE = new FlatTreeContentProvider();

	public Object[] getElements(Object inputElement)
	{
		return (Object[])inputElement;
	}

	public Object[] getChildren(Object parentElement)
	{
		return new Object[0];
	}

	public Object getParent(Object element)
	{
		return null;
	}

	public boolean hasChildren(Object element)
	{
		return false;
	}
}
