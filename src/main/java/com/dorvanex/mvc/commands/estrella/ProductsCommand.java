package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Represents the command actions for the products of the sub levels of the application.
 *
 */
public class ProductsCommand implements Command {
	/**
	 * Adapts ProductsImpl to Command for NetworkInvoker.
	 */
	ProductsImpl ws = null;
	
	public ProductsCommand(ProductsImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Passes the parsed List of Product through. Exceptions reach ProductsRunnable.run.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
