/*
 * Passes errors on to the shared Debug printout.
 */
package com.pritalia.eclipse.model.util;

import com.pritalia.j2db.util.Debug;

public class PritaliaLog
{
	public static void logError(Throwable t)
	{
		Debug.error(t);
	}
}
