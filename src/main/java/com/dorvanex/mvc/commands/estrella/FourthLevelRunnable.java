/*
 * Loads the fourth level for one item and hands the parsed items to AppModel. When AppModel is
 * online, the item's sublevel is fetched as a URL. When offline, it is appended to the offline
 * path and read as a file. run() reports any failure as an error event tagged "fourthLevelChanged"
 * instead of throwing.
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.util.List;

/**
 * Loads the fourth level, from the web service when online or from a local file when offline.
 *
 */
public class FourthLevelRunnable implements Runnable {
	private Item item = null;
	
	public FourthLevelRunnable(Item item) {
		this.item = item;
	}
	
	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "fourthLevelChanged"));
		}
	}
	
	public void execute() throws Exception {
		List<Item> lItems = null;
		String wsURL = item.getSublevel();
		Command rsWSCommand = null;
		
		if (AppModel.getInstance().isOnlineMode()) {
			FourthLevelImpl ws = new FourthLevelImpl(wsURL);
			rsWSCommand = new FourthLevelCommand(ws);
		} 
		else {
			// Plain concatenation with no separator added, so "/data" plus "/12/l4.xml" gives
			// "/data/12/l4.xml". Any separator must come from the two values themselves.
			wsURL = AppModel.getInstance().getOfflinePath() + wsURL;
			FourthLevelFileImpl ws = new FourthLevelFileImpl(wsURL);
			rsWSCommand = new FourthLevelFileCommand(ws);
		}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		lItems = (List<Item>) networkInvoker.invoke();
		
		AppModel.getInstance().setFourthLevel(lItems);
	}
}
