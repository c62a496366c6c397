/*
 * Fetches the first level of items and stores it on the TempAppModel singleton. Online, a
 * TempFirstLevelImpl is built from a web-service URL; offline, a TempFirstLevelFileImpl reads
 * level1.xml under the offline path. Either command runs through a NetworkInvoker, and run turns
 * any failure into an error event tagged "firstLevelChanged".
 */
package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.controllers.estrella.TempDownloaderController;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.util.List;

/**
 * Loads the first level, from the web service when online or from a local file when offline.
 *
 */
public class TempFirstLevelRunnable implements Runnable {

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			TempAppModel.getInstance().setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "firstLevelChanged"));
		}
	}
	
	public void execute() throws Exception {
		List<Item> lItems = null;
		String wsURL = null;
		Command rsWSCommand = null;
		
		if (TempAppModel.getInstance().isOnlineMode()) {
			// For apps other than the bodega id, the URL joins base-url, ws-catalog and the app
			// id, e.g. "B" + "C" + 7 gives "BC7". The bodega app instead appends a fixed catalog
			// path to AppModel's base-url.
			if (AppModel.getInstance().getApp().getId() != TempDownloaderController.APP_BODEGA_ID) {
				// This reads TempAppModel's AppConfig, so the configuration must already be
				// loaded, e.g. by TempAppConfigRunnable.
				wsURL = TempAppModel.getInstance().getAppConfig().getParameter("base-url")
						+ TempAppModel.getInstance().getAppConfig().getParameter("ws-catalog")
						+ TempAppModel.getInstance().getApp().getId();
				TempFirstLevelImpl ws = new TempFirstLevelImpl(wsURL);
				rsWSCommand = new TempFirstLevelCommand(ws);
			}
			else {
				wsURL = AppModel.getInstance().getAppConfig().getParameter("base-url")
						+ "catalogocdb/menu/" + AppModel.getInstance().getApp().getId();
				TempFirstLevelImpl ws = new TempFirstLevelImpl(wsURL);
				rsWSCommand = new TempFirstLevelCommand(ws);
			}
		} 
		else {
			// Example: offline path "/d" and app id 7 give "/d/7/temp/levels/level1.xml".
			wsURL = TempAppModel.getInstance().getOfflinePath() + "/"
				+ TempAppModel.getInstance().getApp().getId() + "/"
				+ "temp/levels" + "/level1.xml";
			TempFirstLevelFileImpl ws = new TempFirstLevelFileImpl(wsURL);
			rsWSCommand = new TempFirstLevelFileCommand(ws);
			}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		lItems = (List<Item>) networkInvoker.invoke();
		
		TempAppModel.getInstance().setFirstLevel(lItems);
	}
}
