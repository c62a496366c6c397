/*
 * Fetches the third-level items under a given Item and stores them with setThirdLevel on the
 * TempAppModel singleton. The online branch uses the item's sublevel as the service URL, while the
 * offline branch joins it to the offline path and reads it as a file. Any exception ends in an
 * error event tagged "thirdLevelChanged".
 */
package com.dorvanex.mvc.commands.estrella.temp;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.util.List;

/**
 * Loads the third level, from the web service when online or from a local file when offline.
 *
 */
public class TempThirdLevelRunnable implements Runnable {
	private Item item = null;
	
	public TempThirdLevelRunnable(Item item) {
		this.item = item;
	}

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			TempAppModel.getInstance().setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "thirdLevelChanged"));
		}
	}
	
	public void execute() throws Exception {
		List<Item> lItems = null;
		// The item given to the constructor must be non-null for this to succeed.
		String wsURL = item.getSublevel();
		Command rsWSCommand = null;
		
		if (TempAppModel.getInstance().isOnlineMode()) {
			TempThirdLevelImpl ws = new TempThirdLevelImpl(wsURL);
			rsWSCommand = new TempThirdLevelCommand(ws);
		} 
		else {
			wsURL = TempAppModel.getInstance().getOfflinePath() + wsURL;
			TempThirdLevelFileImpl ws = new TempThirdLevelFileImpl(wsURL);
			rsWSCommand = new TempThirdLevelFileCommand(ws);
		}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		lItems = (List<Item>) networkInvoker.invoke();
		
		// Reached only when the invoker returns normally, so a failed load leaves the previous
		// third level in place.
		TempAppModel.getInstance().setThirdLevel(lItems);
	}
}
