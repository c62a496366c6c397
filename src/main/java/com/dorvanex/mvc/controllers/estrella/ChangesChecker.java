/*
 * Compares a freshly downloaded copy of a four-level XML catalogue, kept in a temp folder, with
 * the installed copy and records what differs. startChecking reads both level1.xml files, hands
 * each list to TempAppModel or AppModel, and walks the two lists side by side by position.
 * Wherever both sides name a sublevel file, it goes down into the next level the same way, as far
 * as a fourth level. An item is flagged when its update value differs, when a file it references
 * is missing under the offline path, or when a sublevel list changes length. Results live in the
 * singleton's fields: a full-update flag and two id sets, one for items and one for products,
 * which only clean() resets.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.commands.estrella.FirstLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.FirstLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.FourthLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.FourthLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.SecondLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.SecondLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.ThirdLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.ThirdLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.temp.TempFirstLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.temp.TempFirstLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.temp.TempFourthLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.temp.TempFourthLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.temp.TempSecondLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.temp.TempSecondLevelFileImpl;
import com.dorvanex.mvc.commands.estrella.temp.TempThirdLevelFileCommand;
import com.dorvanex.mvc.commands.estrella.temp.TempThirdLevelFileImpl;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Esta clase compara el contenido de level1. xml en app/temp con el de app/levels
 *
 */
public class ChangesChecker {
		
	/** Instance to the unique class ChangesChecker */
	private static ChangesChecker instance = new ChangesChecker();
	
	/** Boolean that indicates that we need a full update */
	private boolean fullChanges;
	
    /**
     * HashMap with the ids of the items that have changed.
     */
    private HashMap<String,String> hmItemsChanges;

    /**
     * HashMap with the ids of the products that have changed.
     */
    private HashMap<String,String> hmProductsChanges;
	
	/**
	 * Private constructor
	 */
	private ChangesChecker() {
		super();
		// Starts with nothing recorded; the maps are filled only by the check methods.
		fullChanges = false;
		this.hmItemsChanges = new HashMap<String,String>();
		this.hmProductsChanges = new HashMap<String,String>();
	}
	
	/**
	 * Returns the unique instance of the class
	 */
	public static ChangesChecker getInstance() {
		// The instance is created eagerly when the class loads, so every caller shares one set of
		// results.
		return instance;
	}
	
	/**
	 * Deletes everything
	 */
	public void clean() {
		// Check methods only add ids and set the flag to true, never remove anything, so results
		// from an earlier startChecking call carry over unless this runs in between.
		fullChanges = false;
		this.hmItemsChanges = new HashMap<String,String>();
		this.hmProductsChanges = new HashMap<String,String>();
	}
	
	/**
	 * @return the fullChanges
	 */
	public boolean isFullChanges() {
		return fullChanges;
	}

	/**
	 * Marks that a full update is needed
	 */
	public void setFullChanges() {
		// Nothing but clean() sets the flag back to false.
		this.fullChanges = true;
	}
	
	/**
	 * Returns if the item has been marked as changed
	 * 
	 * @param id Id to search
	 */
	public boolean isItemChanged(String id) {
		boolean res = false;
		// Stored values are always the empty string, so a non-null lookup means the id was put at
		// least once; putting the same id again changes nothing.
		if (this.hmItemsChanges.get(id)!=null) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Returns if the product has been marked as changed
	 * 
	 * @param id Id to search
	 */
	public boolean isProductChanged(String id) {
		boolean res = false;
		// Same membership test as isItemChanged, but against the product map, which is filled by
		// the third and fourth levels.
		if (this.hmProductsChanges.get(id)!=null) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Checks the contents of the last download
	 */
	public void startChecking() {
		// Only the first level is started here; deeper levels are reached by recursion from
		// checkFirstLevel, and no state is reset first.
		this.checkFirstLevel();
	}
	
	/**
	 * Checks the temp for the first level and compares with app/levels
	 */
	private void checkFirstLevel() {		
		try {
			// getting the values from the files
			List<Item> lItemsTemp = this.readTempFirstLevel();
			
			// The temp list is stored before the installed file is read; if reading the temp file
			// throws, the outer catch sets fullChanges and neither model is updated.
			TempAppModel.getInstance().setFirstLevel(lItemsTemp);
			
			List<Item> lItems = null;
			// A failure reading the installed level1.xml is swallowed, so it becomes the null case
			// below (a full update) instead of ending the check.
			try {
				lItems = this.readFirstLevel();
			} catch (Exception e) {
			
			}
			
			// May store null when the installed file could not be read.
			AppModel.getInstance().setFirstLevel(lItems);
			
			// With no installed copy there is nothing to compare against, so everything counts as
			// changed.
			if (lItems==null) {
				this.fullChanges = true;
			} else {
				
				// At the top level, differing counts force a full update, whereas deeper levels
				// only flag the parent id. A null temp list throws here and is caught below as a
				// full update.
				if (lItemsTemp.size() != lItems.size()) {
					this.fullChanges = true;
				} else {
					// Equal sizes let the two iterators advance together; items are paired by
					// position, not by id, so a reordered list pairs different items.
					Iterator<Item> iteratorTemp = lItemsTemp.iterator();
					Iterator<Item> iterator = lItems.iterator();
				
					while(iteratorTemp.hasNext()) {
						Item itemTemp = iteratorTemp.next();
						Item item = iterator.next();
						
						// Example: a temp item with id A and update "2", paired with installed A
						// with update "1", puts A in the item map. A null update on the temp item
						// throws and ends the whole walk as a full update.
						if (!itemTemp.getUpdate().equals(item.getUpdate())) {
							this.hmItemsChanges.put(itemTemp.getId(), "");
						}
						
						// The check goes down a level only when both sides have a sublevel path;
						// if either lacks one, that subtree is not compared.
						if (itemTemp.getSublevel()!=null&&item.getSublevel()!=null) {
							this.checkSecondLevel(itemTemp.getId(),itemTemp.getSublevel(),item.getSublevel());
						}
						
					}
				}
			} 
		} catch (Exception e) {
			// Any exception from reading or comparing the first level, such as a failed temp read
			// or a null update, marks a full update.
			this.fullChanges = true;
		}
		
	}
	
	/**
	 * Checks the second level
	 * 
	 * @param sublevelTemp
	 */
	private void checkSecondLevel(String id, String sublevelTemp, String sublevel) {
		// The outer try only prints stack traces; the inner try below is what turns a failure into
		// flags.
		try {
		// getting the values from the files
		List<Item> lItemsTemp = null;
		List<Item> lItems = null;
		try {
			// The sublevel value is appended to the offline path as is, with no separator added
			// between them.
			lItemsTemp = this.readTempSecondLevel(sublevelTemp);
		
			TempAppModel.getInstance().setSecondLevel(lItemsTemp);
			// The installed second level is resolved with AppModel's offline path, which
			// readFirstLevel set equal to TempAppModel's.
			lItems = this.readSecondLevel(sublevel);
			
			AppModel.getInstance().setSecondLevel(lItems);
			
			// A changed count flags only the parent first-level id, passed in as id, and skips the
			// item-by-item comparison for this sublevel.
			if (lItemsTemp.size() != lItems.size()) {
				System.out.println("Descarga completa");
				this.hmItemsChanges.put(id, "");
			} else {
				Iterator<Item> iteratorTemp = lItemsTemp.iterator();
				Iterator<Item> iterator = lItems.iterator();
				
				while(iteratorTemp.hasNext()) {
					Item itemTemp = iteratorTemp.next();
					Item item = iterator.next();
					
					// The existence checks take the installed item's asset paths and resolve them
					// under the temp offline path; each null asset field is skipped, and a missing
					// file flags that item's id.
					if (item.getExtraBackgroundImage()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getExtraBackgroundImage();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					if (item.getBackgroundImage()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getBackgroundImage();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					if (item.getReport()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getReport();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					if (item.getIcon()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getIcon();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					if (item.getFichaCata()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getFichaCata();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					if (item.getLogo()!=null) {
						String url = TempAppModel.getInstance().getOfflinePath()+item.getLogo();
						
						File file = new File(url);
						
						if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
					}
					
					// Every listed prize and extra image must exist; one missing file is enough to
					// flag the item, and later misses just put the same key again.
					if (item.getPrizes()!=null) {
						Iterator<String> iterator2 = item.getPrizes().iterator();
						
						while (iterator2.hasNext()) {
							String urlFile = iterator2.next();
							
							String url = TempAppModel.getInstance().getOfflinePath()+urlFile;
							
							File file = new File(url);
							
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					}

					if (item.getExtraImages()!=null) {
						Iterator<String> iterator2 = item.getExtraImages().iterator();
						
						while (iterator2.hasNext()) {
							String urlFile = iterator2.next();
							
							String url = TempAppModel.getInstance().getOfflinePath()+urlFile;
							
							File file = new File(url);
							
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					}
					
					// Update differences are keyed by the temp item's id, while missing files
					// above are keyed by the installed item's id; the two coincide when the paired
					// ids match.
					if (!itemTemp.getUpdate().equals(item.getUpdate())) {
						this.hmItemsChanges.put(itemTemp.getId(), "");
					}
					
					// Recursion goes one level deeper only when both sides name a sublevel file.
					if (itemTemp.getSublevel()!=null&&item.getSublevel()!=null) this.checkThirdLevel(itemTemp.getId(),itemTemp.getSublevel(),item.getSublevel());
					
				}
				
			}
		} catch (Exception e) {
			
			// Any failure in this level, such as an unreadable file, a null list or a null update,
			// flags the parent id and also forces a full update.
			this.hmItemsChanges.put(id, "");
			this.fullChanges = true;			
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check the third level
	 * 
	 * @param sublevelTemp
	 * @param sublevel
	 */
	private void checkThirdLevel(String id, String sublevelTemp,
			String sublevel) {
	try {
		// getting the values from the files
		List<Item> lItemsTemp = null;
		List<Item> lItems = null;
		try {
			lItemsTemp = this.readTempThirdLevel(sublevelTemp);
		
			TempAppModel.getInstance().setThirdLevel(lItemsTemp);
			
			lItems = this.readThirdLevel(sublevel);
			
			AppModel.getInstance().setThirdLevel(lItems);
			
			// Mismatched counts flag the parent second-level id in the item map.
			if (lItemsTemp.size() != lItems.size()) {
				this.hmItemsChanges.put(id, "");
			} else {
				Iterator<Item> iteratorTemp = lItemsTemp.iterator();
				Iterator<Item> iterator = lItems.iterator();
				
				while(iteratorTemp.hasNext()) {
					Item itemTemp = iteratorTemp.next();
					Item item = iterator.next();
					
					// For products, the sublevel holds a file path that must exist, and changes go
					// to the product map instead of the item map; there is no deeper level to
					// check for a product.
					if (item.isProduct()) {
						// it is a product
						
						String url = TempAppModel.getInstance().getOfflinePath()+item.getSublevel();
					
						File file = new File(url);
					
						if (!file.exists()) this.hmProductsChanges.put(item.getId(), "");
						
						// Example: a product pair with updates "5" and "4" puts the temp product
						// id in the product map even when its file exists.
						if (!itemTemp.getUpdate().equals(item.getUpdate())) {
							this.hmProductsChanges.put(itemTemp.getId(), "");
						}
						
					} else {
						// it is a normal item, not a product
					
						if (item.getExtraBackgroundImage()!=null) {
						
							String url = TempAppModel.getInstance().getOfflinePath()+item.getExtraBackgroundImage();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getBackgroundImage()!=null) {
							String url = TempAppModel.getInstance().getOfflinePath()+item.getBackgroundImage();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getReport()!=null) {
							String url = TempAppModel.getInstance().getOfflinePath()+item.getReport();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getIcon()!=null) {
							String url = TempAppModel.getInstance().getOfflinePath()+item.getIcon();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getFichaCata()!=null) {
							String url = TempAppModel.getInstance().getOfflinePath()+item.getFichaCata();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getLogo()!=null) {
							String url = TempAppModel.getInstance().getOfflinePath()+item.getLogo();
						
							File file = new File(url);
						
							if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
						}
					
						if (item.getPrizes()!=null) {
							Iterator<String> iterator2 = item.getPrizes().iterator();
						
							while (iterator2.hasNext()) {
								String urlFile = iterator2.next();
							
								String url = TempAppModel.getInstance().getOfflinePath()+urlFile;
							
								File file = new File(url);
							
								if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
							}
						}

						if (item.getExtraImages()!=null) {
							Iterator<String> iterator2 = item.getExtraImages().iterator();
							
							while (iterator2.hasNext()) {
								String urlFile = iterator2.next();
								
								String url = TempAppModel.getInstance().getOfflinePath()+urlFile;
								
								File file = new File(url);
								
								if (!file.exists()) this.hmItemsChanges.put(item.getId(), "");
							}
						}
					
						if (!itemTemp.getUpdate().equals(item.getUpdate())) {
							this.hmItemsChanges.put(itemTemp.getId(), "");
						}
					
						// Only non-product items can lead to a fourth level, again only when both
						// sides name one.
						if (itemTemp.getSublevel()!=null&&item.getSublevel()!=null) {
							this.checkFourthLevel(itemTemp.getId(),itemTemp.getSublevel(),item.getSublevel());
						}
					}
					
				}
				
			}
		} catch (Exception e) {
				// On failure at this level, the parent id goes into the product map rather than
				// the item map, and a full update is forced.
				this.hmProductsChanges.put(id, "");
				this.fullChanges = true;	
		}
	
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * Checks the fourth level
	 * 
	 * @param sublevelTemp
	 * @param sublevel
	 */
	private void checkFourthLevel(String id, String sublevelTemp,
			String sublevel) {
		try {
		// getting the values from the files
		List<Item> lItemsTemp = null;
		List<Item> lItems = null;
		try {
			lItemsTemp = this.readTempFourthLevel(sublevelTemp);
		
			TempAppModel.getInstance().setFourthLevel(lItemsTemp);
			
			lItems = this.readFourthLevel(sublevel);
			
			AppModel.getInstance().setFourthLevel(lItems);
			
			if (lItemsTemp.size() != lItems.size()) {
				// A count mismatch flags the parent third-level id in the item map, while read or
				// compare failures below flag it in the product map.
				this.hmItemsChanges.put(id, "");
			} else {
				Iterator<Item> iteratorTemp = lItemsTemp.iterator();
				Iterator<Item> iterator = lItems.iterator();
				
				while(iteratorTemp.hasNext()) {
					Item itemTemp = iteratorTemp.next();
					Item item = iterator.next();
					
					// it is a product
					
						String url = TempAppModel.getInstance().getOfflinePath()+item.getSublevel();
					
						// Every fourth-level entry is handled as a product without consulting
						// isProduct: its sublevel file must exist, and update differences are
						// recorded in the product map.
						File file = new File(url);
					
						if (!file.exists()) this.hmProductsChanges.put(item.getId(), "");
						
						if (!itemTemp.getUpdate().equals(item.getUpdate())) {
							this.hmProductsChanges.put(itemTemp.getId(), "");
						}						
				}
				
			}
		} catch (Exception e) {
				
				this.hmProductsChanges.put(id, "");
				this.fullChanges = true;				
		}
	
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	}

	
	/**
	 * Reads Items from the first level of the temp
	 * 
	 * @throws Exception
	 */
	public List<Item> readTempFirstLevel() throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Builds offlinePath/appId/temp/levels/level1.xml; TempAppModel's app must be set before
		// this, or getApp().getId() throws and checkFirstLevel treats it as a full update.
		wsURL = TempAppModel.getInstance().getOfflinePath()+"/"+TempAppModel.getInstance().getApp().getId()+"/"+"temp/levels"+"/level1.xml";
		
		TempFirstLevelFileImpl ws = new TempFirstLevelFileImpl(wsURL);
		
		rsWSCommand = new TempFirstLevelFileCommand(ws);
		
		// The file reader is wrapped in a command and run through NetworkInvoker; its result is
		// cast unchecked to a list of items.
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	
	/**
	 * Reads Items from the first level
	 * 
	 * @throws Exception
	 */
	public List<Item> readFirstLevel() throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Copies the temp offline path into AppModel so both trees resolve against the same base
		// directory; the readers for installed second to fourth level files depend on this having
		// run first.
		AppModel.getInstance().setOfflinePath(TempAppModel.getInstance().getOfflinePath());
		
		// Same layout as the temp path but without the temp segment, and using AppModel's app id.
		wsURL = AppModel.getInstance().getOfflinePath()+"/"+AppModel.getInstance().getApp().getId()+"/"+"levels"+"/level1.xml";
		
		FirstLevelFileImpl ws = new FirstLevelFileImpl(wsURL);
		
		rsWSCommand = new FirstLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the second level from the temp folder
	 * 
	 * @throws Exception
	 */
	public List<Item> readTempSecondLevel(String sublevelTemp) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Sublevel paths come from the parent level's entries and are appended as is to the temp
		// offline path.
		wsURL = TempAppModel.getInstance().getOfflinePath()+sublevelTemp;
			
		TempSecondLevelFileImpl ws = new TempSecondLevelFileImpl(wsURL);
		
		rsWSCommand = new TempSecondLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the second level
	 * 
	 * @throws Exception
	 */
	public List<Item> readSecondLevel(String sublevel) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Relies on AppModel's offline path, which in this class is set only by readFirstLevel.
		wsURL = AppModel.getInstance().getOfflinePath()+sublevel;
			
		SecondLevelFileImpl ws = new SecondLevelFileImpl(wsURL);
		
		rsWSCommand = new SecondLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the third level from the temp folder
	 * 
	 * @throws Exception
	 */
	public List<Item> readTempThirdLevel(String sublevelTemp) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Same pattern as readTempSecondLevel, with the third-level temp reader.
		wsURL = TempAppModel.getInstance().getOfflinePath()+sublevelTemp;
			
		TempThirdLevelFileImpl ws = new TempThirdLevelFileImpl(wsURL);
		
		rsWSCommand = new TempThirdLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the fourth level from the temp folder
	 * 
	 * @throws Exception
	 */
	public List<Item> readTempFourthLevel(String sublevelTemp) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Same pattern as the other temp readers, with the fourth-level reader; entries read here
		// are all treated as products by checkFourthLevel.
		wsURL = TempAppModel.getInstance().getOfflinePath()+sublevelTemp;
			
		TempFourthLevelFileImpl ws = new TempFourthLevelFileImpl(wsURL);
		
		rsWSCommand = new TempFourthLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the third level
	 * 
	 * @throws Exception
	 */
	public List<Item> readThirdLevel(String sublevel) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Resolved against AppModel's offline path, like readSecondLevel.
		wsURL = AppModel.getInstance().getOfflinePath()+sublevel;
			
		ThirdLevelFileImpl ws = new ThirdLevelFileImpl(wsURL);
		
		rsWSCommand = new ThirdLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
	
	/**
	 * Reads Items from the fourth level
	 * 
	 * @throws Exception
	 */
	public List<Item> readFourthLevel(String sublevel) throws Exception {
		String wsURL = null;		
		Command rsWSCommand = null;
		
		// Same pattern as readThirdLevel, with the fourth-level reader for installed files.
		wsURL = AppModel.getInstance().getOfflinePath()+sublevel;
			
		FourthLevelFileImpl ws = new FourthLevelFileImpl(wsURL);
		
		rsWSCommand = new FourthLevelFileCommand(ws);
		
		NetworkInvoker networkInvoker = new NetworkInvoker(rsWSCommand);
		
		List<Item> lItems = (List<Item>)networkInvoker.invoke();
		
		return lItems;
	}
}
