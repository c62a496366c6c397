package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the sub levels of the application.
 *
 */
public class SecondLevelCommand implements Command {
	/**
	 * Adapts SecondLevelImpl to Command for NetworkInvoker.
	 */
	SecondLevelImpl ws = null;
	
	public SecondLevelCommand(SecondLevelImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the parsed List of Item through. Exceptions reach SecondLevelRunnable.run.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
