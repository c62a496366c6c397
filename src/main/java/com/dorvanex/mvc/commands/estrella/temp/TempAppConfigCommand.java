/*
 * Command that hands execute to its TempAppConfigImpl and returns that result unchanged, for a
 * NetworkInvoker to run.
 */
package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

public class TempAppConfigCommand implements Command {
	TempAppConfigImpl ws = null;
	
	public TempAppConfigCommand(TempAppConfigImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
