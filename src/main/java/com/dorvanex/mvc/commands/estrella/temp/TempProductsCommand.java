package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the products of the sub levels of the application.
 *
 */
public class TempProductsCommand implements Command {
	/**
	 * Adapts TempProductsImpl to Command for NetworkInvoker.
	 */
	TempProductsImpl ws = null;
	
	public TempProductsCommand(TempProductsImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
