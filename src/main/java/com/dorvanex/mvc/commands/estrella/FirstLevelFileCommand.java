package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the first level of the application.
 *
 */
public class FirstLevelFileCommand implements Command {
	/**
	 * Adapts FirstLevelFileImpl to Command for NetworkInvoker. Exceptions propagate to the
	 * invoker.
	 */
	FirstLevelFileImpl ws = null;
	
	public FirstLevelFileCommand(FirstLevelFileImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the List of Item read from disk through. A missing file throws from here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
