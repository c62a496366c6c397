package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the fourth level of the application.
 *
 */
public class FourthLevelFileCommand implements Command {
	/**
	 * Adapts FourthLevelFileImpl to Command for NetworkInvoker.
	 */
	FourthLevelFileImpl ws = null;
	
	public FourthLevelFileCommand(FourthLevelFileImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the List of Item read from disk through. A missing file throws from here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
