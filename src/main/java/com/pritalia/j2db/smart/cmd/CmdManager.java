/*
 * Runs the client's trial mode as a one-shot Swing timer that calls shutDown(true) on the event
 * thread after the given milliseconds. The timer is stopped when the client shuts down.
 */
package com.pritalia.j2db.smart.cmd;

import com.pritalia.j2db.smart.J2DBClient;

import javax.swing.Timer;

public class CmdManager
{
	private final J2DBClient client;
	private Timer trailTimer;

	public CmdManager(J2DBClient client)
	{
		this.client = client;
	}

	/**
	 * Trial mode: the client shuts down when the given time has passed.
	 */
	public void setTrailMode(int millis)
	{
		trailTimer = new Timer(millis, e -> client.shutDown(true));
		trailTimer.setRepeats(false);
		trailTimer.start();
	}

	public void shutDown()
	{
		if (trailTimer != null) trailTimer.stop();
	}
}
