package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the first level of the application.
 *
 */
public class FirstLevelCommand implements Command {
	/**
	 * Adapts FirstLevelImpl to Command for NetworkInvoker. Exceptions propagate to the
	 * invoker.
	 */
	FirstLevelImpl ws = null;
	
	public FirstLevelCommand(FirstLevelImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the parsed List of Item through as an Object. FirstLevelRunnable casts it back.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
