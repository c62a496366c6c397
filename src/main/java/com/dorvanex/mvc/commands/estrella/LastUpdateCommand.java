package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;

/**
 * Adapts LastUpdateImpl to Command so NetworkInvoker can run it. Whatever the impl returns or
 * throws passes through unchanged.
 */
public class LastUpdateCommand implements Command {
	LastUpdateImpl ws = null;
	
	public LastUpdateCommand(LastUpdateImpl ws) {
		this.ws = ws;
	}
	
	/**
	 * Returns the trimmed String from LastUpdateImpl. LastUpdateRunnable casts it back.
	 */
	public Object execute() throws Exception {
		return ws.execute();
	}
}
