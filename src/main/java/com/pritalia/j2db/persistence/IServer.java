/*
 * A database server, known by its name.
 */
package com.pritalia.j2db.persistence;

public interface IServer
{
	String getName();
}
