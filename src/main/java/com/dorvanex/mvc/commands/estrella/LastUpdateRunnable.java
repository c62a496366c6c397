package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;

/**
 * Loads the date of the app's last update and stores it in AppModel.
 */
public class LastUpdateRunnable implements Runnable {

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "lastUpdateChanged"));
		}
	}
	
	public void execute() throws Exception {
		String res = null;
		String wsURL = null;
		Command rsWSCommand = null;
		
		// Always asked of the web service, offline too: "base-url" + "ws-last-update" + app id.
		wsURL = AppModel.getInstance().getAppConfig().getParameter("base-url")
				+ AppModel.getInstance().getAppConfig().getParameter("ws-last-update")
				+ AppModel.getInstance().getApp().getId();
		LastUpdateImpl ws = new LastUpdateImpl(wsURL);
		rsWSCommand = new LastUpdateCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		// The value is kept as text, exactly as the server sent it once trimmed. It is never
		// parsed as a date here.
		res = (String) networkInvoker.invoke();
		
		// Reached only on success, so a failed request keeps the previous value.
		AppModel.getInstance().setLastUpdate(res);
	}
}
