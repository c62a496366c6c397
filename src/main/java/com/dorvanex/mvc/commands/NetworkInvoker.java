package com.dorvanex.mvc.commands;

/**
 * Runs the command it is built with and hands back the command's result.
 */
public class NetworkInvoker {
	private Command command = null;

	public NetworkInvoker(Command command) {
		this.command = command;
	}

	/**
	 * Runs the command on the calling thread. A null command throws NullPointerException here.
	 */
	public Object invoke() throws Exception {
		return this.command.execute();
	}
}
