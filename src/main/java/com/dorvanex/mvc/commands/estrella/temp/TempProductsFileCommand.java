package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the products of the sub levels of the application.
 *
 */
public class TempProductsFileCommand implements Command {
	/**
	 * Adapts TempProductsFileImpl to Command for NetworkInvoker.
	 */
	TempProductsFileImpl ws = null;
	
	public TempProductsFileCommand(TempProductsFileImpl ws) {
		this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute();
	}
}
