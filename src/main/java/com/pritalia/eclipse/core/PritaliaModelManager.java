/*
 * Holds one process-wide manager, created when the class loads, which hands out the single model
 * it owns.
 */
package com.pritalia.eclipse.core;

public class PritaliaModelManager
{
	private static final PritaliaModelManager INSTANCE = new PritaliaModelManager();

	private final PritaliaModel model = new PritaliaModel();

	public static PritaliaModelManager getPritaliaModelManager()
	{
		return INSTANCE;
	}

	public PritaliaModel getPritaliaModel()
	{
		return model;
	}
}
