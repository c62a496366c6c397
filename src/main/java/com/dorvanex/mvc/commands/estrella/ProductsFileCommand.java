package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the products of the sub levels of the application.
 *
 */
public class ProductsFileCommand implements Command {
	/**
	 * Adapts ProductsFileImpl to Command for NetworkInvoker.
	 */
	ProductsFileImpl ws = null;
	
	public ProductsFileCommand(ProductsFileImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the List of Product read from disk through. A missing file throws from here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
