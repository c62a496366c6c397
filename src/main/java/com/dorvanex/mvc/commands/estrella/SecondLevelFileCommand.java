package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the sub levels of the application.
 *
 */
public class SecondLevelFileCommand implements Command {
	/**
	 * Adapts SecondLevelFileImpl to Command for NetworkInvoker.
	 */
	SecondLevelFileImpl ws = null;
	
	public SecondLevelFileCommand(SecondLevelFileImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the List of Item read from disk through. A missing file throws from here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
