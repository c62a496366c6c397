package com.dorvanex.mvc.commands;

/**
 * One unit of work run by a NetworkInvoker; it returns its result or throws.
 */
public interface Command {
	/**
	 * Implementations may return null or any object. Callers cast the result to the type they
	 * expect.
	 */
	Object execute() throws Exception;
}
