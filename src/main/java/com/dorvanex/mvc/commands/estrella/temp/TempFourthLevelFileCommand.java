package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the fourth level of the application.
 *
 */
public class TempFourthLevelFileCommand implements Command {
	/**
	 * Adapts TempFourthLevelFileImpl to Command for NetworkInvoker.
	 */
	TempFourthLevelFileImpl ws = null;
	
	public TempFourthLevelFileCommand(TempFourthLevelFileImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
