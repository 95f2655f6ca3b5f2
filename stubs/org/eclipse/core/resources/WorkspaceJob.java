/*
 * Stand-in for the IDE's WorkspaceJob: the IDE's workspace can't start outside the IDE, so this is a plain Job
 * whose run calls runInWorkspace.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class WorkspaceJob extends Job
{
	public WorkspaceJob(String name)
	{
		super(name);
	}

	public abstract IStatus runInWorkspace(IProgressMonitor monitor);

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// Unlike the real WorkspaceJob, no workspace operation batches resource change events
		// around this call.
		return runInWorkspace(monitor);
	}
}
