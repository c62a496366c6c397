package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the third level of the application.
 *
 */
public class ThirdLevelFileCommand implements Command {
	/**
	 * Adapts ThirdLevelFileImpl to Command for NetworkInvoker.
	 */
	ThirdLevelFileImpl ws = null;
	
	public ThirdLevelFileCommand(ThirdLevelFileImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the List of Item read from disk through. A missing file throws from here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
