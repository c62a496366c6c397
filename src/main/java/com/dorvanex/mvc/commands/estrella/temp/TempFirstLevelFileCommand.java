package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the first level of the application.
 *
 */
public class TempFirstLevelFileCommand implements Command {
	/**
	 * Adapts TempFirstLevelFileImpl to Command for NetworkInvoker. Exceptions propagate to the
	 * invoker.
	 */
	TempFirstLevelFileImpl ws = null;
	
	public TempFirstLevelFileCommand(TempFirstLevelFileImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
