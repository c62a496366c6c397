package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the fourth level of the application.
 *
 */
public class FourthLevelCommand implements Command {
	/**
	 * Adapts FourthLevelImpl to Command for NetworkInvoker.
	 */
	FourthLevelImpl ws = null;
	
	public FourthLevelCommand(FourthLevelImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the parsed List of Item through. Exceptions reach FourthLevelRunnable.run.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
