package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the third level of the application.
 *
 */
public class TempThirdLevelCommand implements Command {
	/**
	 * Adapts TempThirdLevelImpl to Command for NetworkInvoker.
	 */
	TempThirdLevelImpl ws = null;
	
	public TempThirdLevelCommand(TempThirdLevelImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
