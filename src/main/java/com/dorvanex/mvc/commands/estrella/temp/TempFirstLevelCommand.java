package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the first level of the application.
 *
 */
public class TempFirstLevelCommand implements Command {
	/**
	 * Adapts TempFirstLevelImpl to Command for NetworkInvoker. Exceptions propagate to the
	 * invoker.
	 */
	TempFirstLevelImpl ws = null;
	
	public TempFirstLevelCommand(TempFirstLevelImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
