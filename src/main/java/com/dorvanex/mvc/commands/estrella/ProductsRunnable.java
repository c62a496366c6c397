/*
 * Loads the products for one item, fetching its sublevel as a URL when AppModel is online or
 * reading it as a file under the offline path when offline. The parsed list replaces AppModel's
 * products. run() turns any failure into an error event tagged "productsChanged".
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.Product;

import java.util.List;

/**
 * Loads the products of an item, from the web service when online or from a local file when offline.
 *
 */
public class ProductsRunnable implements Runnable {
	private Item item = null;
	
	public ProductsRunnable(Item item) {
		this.item = item;
	}
	
	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "productsChanged"));
		}
	}
	
	public void execute() throws Exception {
		List<Product> lProducts = null;
		String wsURL = item.getSublevel();
		Command rsWSCommand = null;
		
		if (AppModel.getInstance().isOnlineMode()) {
			ProductsImpl ws = new ProductsImpl(wsURL);
			rsWSCommand = new ProductsCommand(ws);
		} 
		else {
			wsURL = AppModel.getInstance().getOfflinePath() + wsURL;
			ProductsFileImpl ws = new ProductsFileImpl(wsURL);
			rsWSCommand = new ProductsFileCommand(ws);
		}
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		// If the fetch or the parse throws, setProducts is skipped and AppModel keeps its earlier
		// products. The impl stores the raw XML before parsing, so a parse error can leave new XML
		// beside the old list.
		lProducts = (List<Product>) networkInvoker.invoke();
		
		AppModel.getInstance().setProducts(lProducts);
	}
}
