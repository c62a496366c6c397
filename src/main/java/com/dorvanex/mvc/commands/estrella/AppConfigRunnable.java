/*
 * Fetches the app config from the URL that AppModel gives as its config path and stores the parsed
 * result on AppModel. run() turns any failure into an error event on AppModel instead of throwing.
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.AppModel;

/**
 * Loads the app configuration and stores it in AppModel. Meant to run on a worker thread.
 */
public class AppConfigRunnable implements Runnable {

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			// The tag tells listeners which load failed. setAppConfig is skipped, so AppModel
			// keeps its earlier config.
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "appConfigChanged"));
		}
	}
	
	public void execute() throws Exception {
		AppConfig res = null;
		Command rsWSCommand = null;
		
		AppConfigImpl ws = new AppConfigImpl(AppModel.getInstance().getAppConfigPath());
		rsWSCommand = new AppConfigCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		res = (AppConfig) networkInvoker.invoke();
		
		AppModel.getInstance().setAppConfig(res);
	}
}
