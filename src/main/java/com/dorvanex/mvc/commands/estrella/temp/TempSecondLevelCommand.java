package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the sub levels of the application.
 *
 */
public class TempSecondLevelCommand implements Command {
	/**
	 * Adapts TempSecondLevelImpl to Command for NetworkInvoker.
	 */
	TempSecondLevelImpl ws = null;
	
	public TempSecondLevelCommand(TempSecondLevelImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
