package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.controllers.estrella.MainController;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.util.List;

/**
 * Loads the first level, from the web service when online or from a local file when offline.
 *
 */
public class FirstLevelRunnable implements Runnable {

	/**
	 * Failures become an error event with code -1 and key "firstLevelChanged". The first level is
	 * then not replaced.
	 */
	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "firstLevelChanged"));
		}
	}
	
	/**
	 * The mode is read once per call. A mode switch during the call takes effect on the next run.
	 */
	public void execute() throws Exception {
		List<Item> lItems = null;
		String wsURL = null;
		Command rsWSCommand = null;
		
		if (AppModel.getInstance().isOnlineMode()) {
			// For app id 466, the URL is the config's "base-url" plus the fixed path
			// "catalogocdb/menu/". Every other id uses "base-url" and "ws-catalog".
			if (AppModel.getInstance().getApp().getId() != MainController.APP_BODEGA_ID) {
				// Plain string concatenation, so a null parameter shows up as the text "null" in
				// the URL.
				wsURL = AppModel.getInstance().getAppConfig().getParameter("base-url")
						+ AppModel.getInstance().getAppConfig().getParameter("ws-catalog")
						+ AppModel.getInstance().getApp().getId();
				FirstLevelImpl ws = new FirstLevelImpl(wsURL);
				rsWSCommand = new FirstLevelCommand(ws);
			}
			else {
				// Only the path differs from the other branch. Both fetch through FirstLevelImpl.
				wsURL = AppModel.getInstance().getAppConfig().getParameter("base-url")
						+ "catalogocdb/menu/" + AppModel.getInstance().getApp().getId();
				FirstLevelImpl ws = new FirstLevelImpl(wsURL);
				rsWSCommand = new FirstLevelCommand(ws);
			}
		} 
		else {
			// Reads the level1.xml that DownloadAllAppDataRunnable writes, e.g. offline path "/data"
			// and id 12 give "/data/12/levels/level1.xml".
			wsURL = AppModel.getInstance().getOfflinePath() + "/"
				+ AppModel.getInstance().getApp().getId() + "/"
				+ "levels" + "/level1.xml";
			FirstLevelFileImpl ws = new FirstLevelFileImpl(wsURL);
			rsWSCommand = new FirstLevelFileCommand(ws);
			}
		
		// rsWSCommand is non-null here because every branch assigns it.
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		// Unchecked cast. The command is expected to return a List of Item.
		lItems = (List<Item>) networkInvoker.invoke();
		
		AppModel.getInstance().setFirstLevel(lItems);
	}
}
