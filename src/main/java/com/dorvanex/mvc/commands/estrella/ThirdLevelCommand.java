package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the third level of the application.
 *
 */
public class ThirdLevelCommand implements Command {
	/**
	 * Adapts ThirdLevelImpl to Command for NetworkInvoker.
	 */
	ThirdLevelImpl ws = null;
	
	public ThirdLevelCommand(ThirdLevelImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the parsed List of Item through. ThirdLevelRunnable casts it back.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
