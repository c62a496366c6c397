/*
 * Loads the third level below one item into AppModel. The item's sublevel is fetched online or
 * read under the offline path offline, through NetworkInvoker and the matching command. run()
 * converts any exception into an error event tagged "thirdLevelChanged".
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.util.List;

/**
 * Loads the third level, from the web service when online or from a local file when offline.
 *
 */
public class ThirdLevelRunnable implements Runnable {
	private Item item = null;
	
	public ThirdLevelRunnable(Item item) {
		this.item = item;
	}

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "thirdLevelChanged"));
		}
	}
	
	public void execute() throws Exception {
		List<Item> lItems = null;
		String wsURL = item.getSublevel();
		Command rsWSCommand = null;
		
		if (AppModel.getInstance().isOnlineMode()) {
			ThirdLevelImpl ws = new ThirdLevelImpl(wsURL);
			rsWSCommand = new ThirdLevelCommand(ws);
		} 
		else {
			// No separator is inserted, so "/data" plus "/7/l3.xml" gives "/data/7/l3.xml", while
			// "/data" plus "7/l3.xml" gives "/data7/l3.xml".
			wsURL = AppModel.getInstance().getOfflinePath() + wsURL;
			ThirdLevelFileImpl ws = new ThirdLevelFileImpl(wsURL);
			rsWSCommand = new ThirdLevelFileCommand(ws);
		}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		lItems = (List<Item>) networkInvoker.invoke();
		
		AppModel.getInstance().setThirdLevel(lItems);
	}
}
