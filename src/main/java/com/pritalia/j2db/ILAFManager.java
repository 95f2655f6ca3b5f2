/*
 * Names the Swing look-and-feel class that a client installs at startup.
 */
package com.pritalia.j2db;

public interface ILAFManager
{
	String getLookAndFeelClassName();
}
