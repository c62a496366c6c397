package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the third level of the application.
 *
 */
public class TempThirdLevelFileCommand implements Command {
	/**
	 * Adapts TempThirdLevelFileImpl to Command for NetworkInvoker.
	 */
	TempThirdLevelFileImpl ws = null;
	
	public TempThirdLevelFileCommand(TempThirdLevelFileImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
