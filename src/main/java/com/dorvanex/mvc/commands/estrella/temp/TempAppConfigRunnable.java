/*
 * Loads the application configuration by running a TempAppConfigCommand through a NetworkInvoker,
 * then stores the resulting AppConfig in the TempAppModel singleton. run catches any exception
 * from execute and turns it into an error event on the model, so nothing propagates to the calling
 * thread.
 */
package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppConfig;
import com.dorvanex.mvc.models.estrella.TempAppModel;

public class TempAppConfigRunnable implements Runnable {

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			// setAppConfig is only reached on success, so after a failure the model keeps whatever
			// configuration it held before.
			TempAppModel.getInstance().setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "appConfigChanged"));
		}
	}
	
	public void execute() throws Exception {
		AppConfig res = null;
		String wsURL = null;
		Command rsWSCommand = null;
		
		if (TempAppModel.getInstance().isOnlineMode()) {
			TempAppConfigImpl ws = new TempAppConfigImpl(TempAppModel.getInstance().getAppConfigPath());
			rsWSCommand = new TempAppConfigCommand(ws);
		} 
		else {
			wsURL = TempAppModel.getInstance().getOfflinePath() + "/"
					+ TempAppModel.getInstance().getApp().getId() + "/"
					+ "temp/levels" + "/app-config.xml";
			TempAppConfigImpl ws = new TempAppConfigImpl(TempAppModel.getInstance().getAppConfigPath());
			rsWSCommand = new TempAppConfigCommand(ws);
		}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		res = (AppConfig) networkInvoker.invoke();
		
		TempAppModel.getInstance().setAppConfig(res);
	}
}
