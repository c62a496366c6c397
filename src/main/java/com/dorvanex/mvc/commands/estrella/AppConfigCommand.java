package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Adapts AppConfigImpl to Command so NetworkInvoker can run it. Whatever the impl returns or
 * throws passes through unchanged.
 */
public class AppConfigCommand implements Command {
	AppConfigImpl ws = null;
	
	public AppConfigCommand(AppConfigImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Runs on the caller's thread. A null impl throws NullPointerException here.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
