/*
 * Stand-in for the SWT port of GroupLayout, which ships only with the IDE's window builder. A plain Layout with the
 * called members: sequential groups place parts one after another, parallel groups at one start, aligned as asked;
 * sizes from the given preferred size or computeSize, fixed pixel gaps; a part of maximum Short.MAX_VALUE stretches.
 */
package org.eclipse.swt.layout.grouplayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class GroupLayout extends Layout
{
	public static final int LEADING = 1;
	public static final int TRAILING = 2;
	public static final int BASELINE = 3;
	public static final int DEFAULT_SIZE = -1;
	public static final int PREFERRED_SIZE = -2;

	private static final int CONTAINER_GAP = 10;
	private static final int RELATED_GAP = 6;

	private final Map<Control, Rectangle> bounds = new HashMap<Control, Rectangle>();
	private Group< ? > horizontalGroup;
	private Group< ? > verticalGroup;

	public GroupLayout(Composite composite)
	{
	}

	public void setHorizontalGroup(Group< ? > group)
	{
		horizontalGroup = group;
	}

	public void setVerticalGroup(Group< ? > group)
	{
		verticalGroup = group;
	}

	public ParallelGroup createParallelGroup(int alignment)
	{
		return new ParallelGroup(alignment);
	}

	public SequentialGroup createSequentialGroup()
	{
		return new SequentialGroup();
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		return new Point(horizontalGroup.size(true), verticalGroup.size(false));
	}

	@Override
	protected void layout(Composite composite, boolean flushCache)
	{
		Rectangle area = composite.getClientArea();
		horizontalGroup.place(area.x, area.width, true);
		verticalGroup.place(area.y, area.height, false);
		for (Map.Entry<Control, Rectangle> entry : bounds.entrySet())
		{
			entry.getKey().setBounds(entry.getValue());
		}
	}

	/** A control, or a gap when the control is null. */
	class Part
	{
		final Control control;
		final int preferred;
		final boolean stretches;

		Part(Control control, int preferred, int max)
		{
			this.control = control;
			this.preferred = preferred;
			this.stretches = max == Short.MAX_VALUE;
		}

		int size(boolean horizontal)
		{
			if (preferred >= 0 || control == null) return preferred;
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			return horizontal ? size.x : size.y;
		}

		boolean stretches()
		{
			return stretches;
		}

		void place(int start, int size, boolean horizontal)
		{
			if (control == null) return;
			Rectangle rectangle = bounds.computeIfAbsent(control, c -> new Rectangle(0, 0, 0, 0));
			if (horizontal)
			{
				rectangle.x = start;
				rectangle.width = size;
			}
			else
			{
				rectangle.y = start;
				rectangle.height = size;
			}
		}
	}

	public abstract class Group<G extends Group<G>> extends Part
	{
		final List<Part> parts = new ArrayList<Part>();

		Group()
		{
			super(null, 0, 0);
		}

		@Override
		boolean stretches()
		{
			return parts.stream().anyMatch(Part::stretches);
		}

		@SuppressWarnings("unchecked")
		private G addPart(Part part)
		{
			parts.add(part);
			return (G)this;
		}

		public G add(Group< ? > group)
		{
			return addPart(group);
		}

		public G add(Control control)
		{
			return add(control, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE);
		}

		/**
		 * The min argument is ignored, unlike GroupLayout, which keeps a part at least its minimum
		 * size.
		 */
		public G add(Control control, int min, int preferred, int max)
		{
			return addPart(new Part(control, preferred, max));
		}

		public G add(int min, int preferred, int max)
		{
			return addPart(new Part(null, preferred, max));
		}

		public G addContainerGap()
		{
			return add(CONTAINER_GAP, CONTAINER_GAP, CONTAINER_GAP);
		}

		/**
		 * The style is ignored, so every preferred gap is 6 pixels, whereas GroupLayout asks
		 * LayoutStyle for a gap that depends on the style and platform.
		 */
		public G addPreferredGap(int style)
		{
			return add(RELATED_GAP, RELATED_GAP, RELATED_GAP);
		}
	}

	public class ParallelGroup extends Group<ParallelGroup>
	{
		private final int alignment;

		ParallelGroup(int alignment)
		{
			this.alignment = alignment;
		}

		@Override
		int size(boolean horizontal)
		{
			return parts.stream().mapToInt(part -> part.size(horizontal)).max().orElse(0);
		}

		@Override
		void place(int start, int size, boolean horizontal)
		{
			for (Part part : parts)
			{
				int partSize = part.stretches() ? size : Math.min(part.size(horizontal), size);
				// BASELINE is placed like LEADING here; GroupLayout lines parts up along their
				// text baselines.
				part.place(alignment == TRAILING ? start + size - partSize : start, partSize, horizontal);
			}
		}
	}

	public class SequentialGroup extends Group<SequentialGroup>
	{
		@Override
		int size(boolean horizontal)
		{
			return parts.stream().mapToInt(part -> part.size(horizontal)).sum();
		}

		@Override
		void place(int start, int size, boolean horizontal)
		{
			int extra = size - size(horizontal);
			for (Part part : parts)
			{
				int partSize = part.size(horizontal);
				if (part.stretches())
				{
					partSize = Math.max(0, partSize + extra);
					extra = 0;
				}
				part.place(start, partSize, horizontal);
				start += partSize;
			}
		}
	}
}
