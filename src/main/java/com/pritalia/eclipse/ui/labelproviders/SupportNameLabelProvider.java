/*
 * Labels root objects by their name and shows a fixed default text for null, such as when nothing
 * is chosen; the shared instance shows "-none-".
 */
package com.pritalia.eclipse.ui.labelproviders;

import com.pritalia.j2db.persistence.RootObjectMetaData;

import org.eclipse.jface.viewers.LabelProvider;

public class SupportNameLabelProvider extends LabelProvider
{
	public static final SupportNameLabelProvider INSTANCE_DEFAULT_NONE = new SupportNameLabelProvider("-none-");

	private final String defaultText;

	public SupportNameLabelProvider(String defaultText)
	{
		this.defaultText = defaultText;
	}

	@Override
	public String getText(Object element)
	{
		// Any non-null element that is not root object meta data throws a ClassCastException.
		return element == null ? defaultText : ((RootObjectMetaData)element).getName();
	}
}
