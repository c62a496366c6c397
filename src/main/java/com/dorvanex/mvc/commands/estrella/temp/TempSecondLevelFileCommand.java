package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the sub levels of the application.
 *
 */
public class TempSecondLevelFileCommand implements Command {
	/**
	 * Adapts TempSecondLevelFileImpl to Command for NetworkInvoker.
	 */
	TempSecondLevelFileImpl ws = null;
	
	public TempSecondLevelFileCommand(TempSecondLevelFileImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
