package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the fourth level of the application.
 *
 */
public class TempFourthLevelCommand implements Command {
	/**
	 * Adapts TempFourthLevelImpl to Command for NetworkInvoker.
	 */
	TempFourthLevelImpl ws = null;
	
	public TempFourthLevelCommand(TempFourthLevelImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
