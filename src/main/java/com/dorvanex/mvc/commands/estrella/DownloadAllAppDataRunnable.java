/*
 * Mirrors an app's remote content onto local disk for offline use: the app config, up to four
 * levels of item XML, the products they link to, and the images, reports, prizes and PDFs those
 * reference. A DownloaderController fetches each piece into the AppModel singleton, which fires a
 * change event. The single modelListener handles each event by saving the XML, downloading files
 * and asking the controller for the next level down, so the tree is walked depth-first through
 * nested calls. Before it is saved, each XML has its remote URLs replaced with local paths under
 * <path>/<appId>/levels or <path>/<appId>/products/<productId>. The current*Level and
 * current*LevelStep fields carry the ancestor items and "n/total" counters down into deeper
 * handlers, where they feed change checks and progress messages.
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.controllers.estrella.ChangesChecker;
import com.dorvanex.mvc.controllers.estrella.DownloaderController;
import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.Product;
import com.google.j2objc.annotations.AutoreleasePool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A one-shot job: build it with the target root and the app's listener, then call run (or execute)
 * once. The cursor fields below are overwritten as the walk goes, so one instance must not run two
 * walks at the same time.
 */
public class DownloadAllAppDataRunnable implements Runnable {
	
	/**
	 * Set by run's catch, by execute's catch and by an onExecuteError event seen during the walk.
	 * Read once in execute's finally to choose between the error event and the completion event.
	 */
	private boolean thereWasAnyError = false;
	/**
	 * Folder names placed under <path>/<appId>/. Level XML and item files all go flat into levels,
	 * and each product gets its own subfolder under products.
	 */
	public static final String LEVELS_PATH = "levels";
	public static final String PRODUCTS_PATH = "products";

	/**
	 * Created in the constructor and switched to synchronous mode. Each onExecuteWS* call on it
	 * leads to the model event that the listener handles next.
	 */
	private DownloaderController controller = null;
	
	/**
	 * Root folder on disk, also given to AppModel as its offline path. Every file path here is
	 * built as path + "/" + appId + "/" + levels or products.
	 */
	private String path = null;
	
	/**
	 * The caller's listener. It is registered for downloadFileChanged during the walk and, once
	 * the walk ends, for onExecuteError, downloadAllChanged and lastUpdateChanged.
	 */
	private EventListener appEventListener = null;
	
	/**
	 * Cursor state shared by the nested handlers. The level-N item and its "count/total" string
	 * are set just before that item's child level is fetched, so handlers for deeper levels can
	 * test the ancestors' ids with ChangesChecker and add "Nivel N: 2/5" to their messages. The
	 * level-2 and level-3 handlers read currentFirstLevel.getId(), so a level-1 item must already
	 * have been set.
	 */
	private Item currentFirstLevel = null;
	private String currentFirstLevelStep = null;
	private Item currentSecondLevel = null;
	private String currentSecondLevelStep = null;
	private Item currentThirdLevel = null;
	private String currentThirdLevelStep = null;
	private Item currentFourthLevel = null;
	private String currentFourthLevelStep = null;
	
	/**
	 * Has side effects on the shared AppModel: it switches on online mode and records path as the
	 * offline path at construction time, before run is called. execute switches online mode off
	 * again in its finally.
	 */
	public DownloadAllAppDataRunnable(String path, EventListener eventListener) {
		super();
		this.path = path;
		AppModel.getInstance().setOnlineMode(true);
		AppModel.getInstance().setOfflinePath(path);
		this.appEventListener = eventListener;
		this.controller = new DownloaderController();
		// Testing mode on the controller follows the model's doOutput flag.
		if (AppModel.getInstance().isDoOutput()) {
			this.controller.setTestingMode(true);
		}
		// Switched to synchronous mode so each onExecuteWS* call runs before the next statement.
		// The loops depend on this, because they reassign the cursor fields on the next pass.
		this.controller.setSynchronousMode();
	}

	/**
	 * Runnable entry point. execute already catches most failures itself, so this catch only sees
	 * exceptions that get out of it, for example from its finally block. Those are flagged on the
	 * model through setOnExecuteError, using an event of type downloadAllChanged.
	 */
	public void run() {
		try {
			this.execute();
		}
		catch(Exception e) {
			this.thereWasAnyError = true;
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadAllChanged"));
		}
	}


	/**
	 * Runs the whole mirror. It resets the model's listeners, wires modelListener to every stage
	 * event, clears old local data when ChangesChecker reports a full change, then starts the
	 * chain with the app-config fetch. The finally block always unhooks the stage listeners, hands
	 * the outcome events to the caller's listener and dispatches exactly one outcome event.
	 */
	public void execute() throws Exception {
		
		try {
				// Clears every listener on the model, including any the caller had registered, so
				// modelListener is the only handler for the stage events and none fires twice.
				AppModel.getInstance().removeListeners();
			
				AppModel.getInstance().addListener("appConfigChanged", this.modelListener);
				AppModel.getInstance().addListener("firstLevelChanged", this.modelListener);
				AppModel.getInstance().addListener("secondLevelChanged", this.modelListener);
				AppModel.getInstance().addListener("thirdLevelChanged", this.modelListener);
				AppModel.getInstance().addListener("fourthLevelChanged", this.modelListener);				
				AppModel.getInstance().addListener("productsChanged", this.modelListener);
				AppModel.getInstance().addListener("downloadAllChanged", this.modelListener);
				AppModel.getInstance().addListener("onExecuteError", this.modelListener);
				
				// Progress messages go straight to the caller during the walk. This registration
				// is not undone in the finally block.
				AppModel.getInstance().addListener("downloadFileChanged",this.appEventListener);
				
				//BORRA TODO
				if(ChangesChecker.getInstance().isFullChanges()){
					// The levels and products trees are removed recursively, so a full change
					// rebuilds both from scratch. Without a full change, files from earlier runs
					// stay, and the per-item change checks further down skip unchanged items.
					String currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					File levelPath = new File(this.path +currentPath);
					this.delete(levelPath);
					String currentPathProducts = "/"  + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
					File productsPath = new File(this.path +currentPathProducts);
					this.delete(productsPath);
				}
				// The walk starts here. Its events arrive at modelListener, and because the
				// finally block unregisters modelListener once this call returns, only events
				// fired during this call are handled.
				this.controller.onExecuteWSAppConfig();
		}
		catch (Exception e) {
			this.thereWasAnyError = true;
			e.printStackTrace();
		}
		finally {
			// Runs on success and on failure alike, so the stage listeners never outlive the walk.
			// Online mode is switched off in the same way.
			AppModel.getInstance().removeListener("appConfigChanged", this.modelListener);
			AppModel.getInstance().removeListener("firstLevelChanged", this.modelListener);
			AppModel.getInstance().removeListener("secondLevelChanged", this.modelListener);
			AppModel.getInstance().removeListener("thirdLevelChanged", this.modelListener);
			AppModel.getInstance().removeListener("fourthLevelChanged", this.modelListener);
			AppModel.getInstance().removeListener("productsChanged", this.modelListener);
			AppModel.getInstance().removeListener("downloadAllChanged", this.modelListener);
			AppModel.getInstance().removeListener("onExecuteError", this.modelListener);
			AppModel.getInstance().setOnlineMode(false);
			
			// The caller's listener is attached before the outcome is dispatched, so it receives
			// the event below.
			AppModel.getInstance().addListener("onExecuteError", this.appEventListener);
			AppModel.getInstance().addListener("downloadAllChanged", this.appEventListener);
			AppModel.getInstance().addListener("lastUpdateChanged", this.appEventListener);
			
			// Both outcomes use the event type downloadAllChanged and differ only in id, so the
			// caller tells success from failure by the id.
			if (this.thereWasAnyError) {
				AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadAllChanged"));
			}
			else {
				AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_ALL_CHANGED_ID, "downloadAllChanged"));
			}
			
		}
	}

	/**
	 * Depth-first recursive delete: children are removed before their directory, because
	 * File.delete only removes an empty directory. A return of false from delete is not checked,
	 * so a path that cannot be removed, or one that does not exist, is skipped without error.
	 */
	private void delete(File f) throws IOException {
		  if (f.isDirectory()) {
		    for (File c : f.listFiles())
		      delete(c);
		  }
		  f.delete();
	}

	/**
	 * Event-driven engine of the walk. Each case saves one XML with rewritten paths, then loops
	 * over its items, updating the cursor fields and calling the controller for the child level.
	 * That call fires the next case before the loop moves on.
	 */
	private EventListener modelListener = new EventListener() {
		public void onEvent(Event event) {
			String currentPath;
			File levelPath;
			File file;
			
			// Stage events by id: app config, then levels 1 to 4, products, completion and error.
			// Ids not listed fall through and are ignored.
			switch(event.getId()) {
				// app config loaded
				case AppModel.ChangeEvent.APP_CONFIG_CHANGED_ID:
					
					// Relative path, for example "/42/levels". The same string is written into the
					// XML, so the saved XML refers to files relative to the offline root.
					currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					
					levelPath = new File(path +currentPath);
					
					// The first handler creates the levels folder, including missing parents, so
					// later handlers write into it without their own mkdirs.
					if (!levelPath.exists()) {
						boolean b = levelPath.mkdirs();
						System.out.println(b);
					}
					
					// The config XML is saved byte for byte with no path rewriting. Only the level
					// and product XML have their URLs changed.
					file = new File(levelPath.getAbsolutePath() + "/" + "app-config.xml");
					try {
						this.saveXMLFile(file, AppModel.getInstance().getAppConfigXML().getBytes("UTF-8"));
					}
					catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// Moves on to level 1. This is the only place the first-level fetch is
					// started.
					controller.onExecuteWSFirstLevel();
				break;
				
				// first level loaded
				case AppModel.ChangeEvent.FIRST_LEVEL_CHANGED_ID:
					// A null first level ends this stage with no file written, and no level-2
					// fetch is started.
					if(AppModel.getInstance().getFirstLevel() != null){
						currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
						
						levelPath = new File(path +currentPath);
						
						if (!levelPath.exists()) {
							levelPath.mkdirs();
						}
						
						file = new File(levelPath.getAbsolutePath() + "/" + "level1" + ".xml");
						// No products path is passed because level-1 sublevels always point to
						// level2-<id>.xml files, not to products.
						String level1XML = this.transformLevelXMLWithInnerPaths(AppModel.getInstance().getFirstLevelXML(), AppModel.getInstance().getFirstLevel(), 1, currentPath, null);
						try{
							this.saveXMLFile(file, level1XML.getBytes("UTF-8"));
						}catch (UnsupportedEncodingException ex) {						
						}
						
						File filePath;
						int firstLevelItemCount = 1;
						int firstLevelItemTotal = AppModel.getInstance().getFirstLevel().size();
						// For each level-1 item, the cursor and step are set first, then the
						// item's level-2 subtree is fetched and fully processed, and only after
						// that are the item's own files downloaded when it changed.
						for (Item item : AppModel.getInstance().getFirstLevel()) {
							currentFirstLevel = item;
							currentFirstLevelStep = firstLevelItemCount + "/" + firstLevelItemTotal;
							
							// The model keeps the level-2 parent id so the level-2 handler can
							// name its file level2-<id>.xml, so it must be set before the fetch.
							AppModel.getInstance().setSecondLevelItem(item.getId());
							controller.onExecuteWSSecondLevel(item);
							
							// The item's files are downloaded only when the item itself changed or
							// a full change is flagged. Its level-2 fetch happens either way.
							if(ChangesChecker.getInstance().isItemChanged(item.getId()) || ChangesChecker.getInstance().isFullChanges()){
								// Each file produces up to two progress events: one before the
								// download, with the URL, and one after, with the size added. At
								// level 1 the first event is sent even when the URL is null, in
								// which case the message ends in "null".
								String dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getExtraBackgroundImage();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								String size = this.saveFile(item.getExtraBackgroundImage(), filePath);
								// saveFile returns "0" for a missing URL or a failed download, so
								// the size message is only sent when bytes were reported.
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getExtraBackgroundImage() + " -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getBackgroundImage();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								size = this.saveFile(item.getBackgroundImage(), filePath);
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getBackgroundImage() + " -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getReport();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								size = this.saveFile(item.getReport(), filePath);
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getReport() +" -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getIcon();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								size = this.saveFile(item.getIcon(), filePath);
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getIcon() + " -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getFichaCata();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								size = this.saveFile(item.getFichaCata(), filePath);
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getFichaCata() + " -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getLogo();
								AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								
								filePath = levelPath;
								size = this.saveFile(item.getLogo(), filePath);
								if(!"0".equals(size)){
									dispSizeFile = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getLogo() + " -- "+size;
									AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispSizeFile));
								}
								
								// The PDF is saved under a name built from the item's name, not
								// from the URL (see getFilenameFromItem).
								this.saveItemPdf(item, filePath);
								
								// Prizes and extra images are lists of URLs; each entry goes into
								// the levels folder under the last segment of its URL.
								if(item.getPrizes() != null){
									String prizeSize = null;
									String dispPrizeSize = null;
									for(String prize : item.getPrizes()){
										dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + prize;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
										
										prizeSize = this.saveFile(prize, levelPath);
										if(!"0".equals(prizeSize)){
											dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + prize + " -- "+prizeSize;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
										}
									}
								}
							
								if(item.getExtraImages() != null){
									String saveImageSize = null;
									String dispImageSize = null;
									for(String imagePath : item.getExtraImages()){
										dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + imagePath;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
										
										saveImageSize = this.saveFile(imagePath, levelPath);
										if(!"0".equals(saveImageSize)){
											dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + imagePath + " -- "+saveImageSize;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
										}
									}
								}
								
							}
							
							firstLevelItemCount++;
						}
						
						
					}
				break;
				
				// second level loaded
				case AppModel.ChangeEvent.SECOND_LEVEL_CHANGED_ID:
					// This handler relies on the levels folder the app-config handler created,
					// since it makes no directory of its own.
					currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					
					levelPath = new File(path +currentPath);
					
					// Named after the id stored by setSecondLevelItem just before the fetch, for
					// example level2-17.xml.
					file = new File(levelPath.getAbsolutePath() + "/" + "level2" + "-" + AppModel.getInstance().getSecondLevelItem() + ".xml");
					
					// Level 2 is given the products path because its product items link to
					// products/<id>/product-<id>.xml instead of a level-3 XML.
					String level2XML = this.transformLevelXMLWithInnerPaths(AppModel.getInstance().getSecondLevelXML(), AppModel.getInstance().getSecondLevel(), 2, currentPath, "/"  + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH);
					try{
						this.saveXMLFile(file, level2XML.getBytes("UTF-8"));
					}
					catch (UnsupportedEncodingException e) {
						
					}
					
					File filePath;
					// The XML is written before this check, so a null level list leaves its file
					// saved but fetches nothing below it.
					if(AppModel.getInstance().getSecondLevel() != null){
						int secondLevelItemCount = 1;
						int secondLevelItemTotal = AppModel.getInstance().getSecondLevel().size();
						for (Item item : AppModel.getInstance().getSecondLevel()) {
							currentSecondLevel = item;
							currentSecondLevelStep = secondLevelItemCount + "/" + secondLevelItemTotal;
							// The third-level item id is set again in the else branch before the
							// fetch. That id names the level3-<id>.xml file.
							AppModel.getInstance().setThirdLevelItem(item.getId());
							// Product items go straight to a products fetch, which fires the
							// products handler, and they get no file downloads here. Other items
							// fetch level 3 first and then download their own files when they
							// changed.
							if (item.isProduct()) {
								controller.onExecuteWSProducts(item);
							}
							else {
								AppModel.getInstance().setThirdLevelItem(item.getId());
								controller.onExecuteWSThirdLevel(item);
								// A change to the current level-1 ancestor also counts, so editing
								// a level-1 item refreshes its level-2 children's files.
								if(ChangesChecker.getInstance().isItemChanged(currentFirstLevel.getId()) || ChangesChecker.getInstance().isItemChanged(item.getId()) || ChangesChecker.getInstance().isFullChanges()){
									String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getExtraBackgroundImage() ;
									// From level 2 down, the pre-download event is only sent for a
									// non-null URL, unlike at level 1. The size event still
									// depends on saveFile returning something other than "0".
									if(item.getExtraBackgroundImage() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									String size = this.saveFile(item.getExtraBackgroundImage(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getExtraBackgroundImage()+ " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getBackgroundImage();
									if(item.getBackgroundImage() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									size = this.saveFile(item.getBackgroundImage(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getBackgroundImage() + " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getReport();
									if(item.getReport() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									size = this.saveFile(item.getReport(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getReport()+ " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getIcon();
									if(item.getIcon() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									size = this.saveFile(item.getIcon(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getIcon()+ " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getFichaCata();
									if(item.getFichaCata() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									size = this.saveFile(item.getFichaCata(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getFichaCata()+ " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getLogo();
									if(item.getLogo() != null){
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									filePath = levelPath;
									size = this.saveFile(item.getLogo(), filePath);
									if(!"0".equals(size)){
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + item.getLogo()+ " -- "+size;
										AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
									}
									
									// saveItemPdf labels its messages with the level-1 step only,
									// even for a level-2 item.
									this.saveItemPdf(item, filePath);
									
									if(item.getPrizes() != null){
										String prizeSize = null;
										String dispPrizeSize = null;
										for(String prize : item.getPrizes()){
											dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + prize;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
											
											prizeSize = this.saveFile(prize, levelPath);
											if(!"0".equals(prizeSize)){
												dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + prize + " -- "+prizeSize;
												AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
											}
										}
									}
								
									if(item.getExtraImages() != null){
										String saveImageSize = null;
										String dispImageSize = null;
										for(String imagePath : item.getExtraImages()){
											dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + imagePath;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
											
											saveImageSize = this.saveFile(imagePath, levelPath);
											if(!"0".equals(saveImageSize)){
												dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + imagePath + " -- "+saveImageSize;
												AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
											}
										}
									}
								}
							}							
							secondLevelItemCount++;
						}
					}
				break;
				
				// third level loaded
				case AppModel.ChangeEvent.THIRD_LEVEL_CHANGED_ID:
					int thirdLevelItemCount;
					int thirdLevelItemTotal;
					// Apps whose id is not DownloaderController.APP_BODEGA_ID treat every level-3
					// item as a product link. The matching app goes one level deeper, fetching
					// level 4 for items that are not products.
					if(AppModel.getInstance().getApp().getId() != DownloaderController.APP_BODEGA_ID){
						currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;						
						levelPath = new File(path +currentPath);
						file = new File(levelPath.getAbsolutePath() + "/" + "level3"  + "-" + AppModel.getInstance().getThirdLevelItem() + ".xml");

						String currentPathProducts = "/"  + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
						String level3XML = this.transformLevelXMLWithInnerPaths(AppModel.getInstance().getThirdLevelXML(), AppModel.getInstance().getThirdLevel(), 3, currentPath, currentPathProducts);
						try{
							this.saveXMLFile(file, level3XML.getBytes("UTF-8"));
						}
						catch (UnsupportedEncodingException e) {
							
						}
						
						// Each level-3 item's products are refetched and its files downloaded only
						// under the change condition. Unlike level 2, there is no separate
						// child-level fetch here.
						if(AppModel.getInstance().getThirdLevel() != null){
							thirdLevelItemCount = 1;
							thirdLevelItemTotal = AppModel.getInstance().getThirdLevel().size();
							for (Item item : AppModel.getInstance().getThirdLevel()) {
								currentThirdLevel = item;
								currentThirdLevelStep = thirdLevelItemCount + "/" + thirdLevelItemTotal;
								
								// Products are fetched again only when the level-1 parent, the
								// level-2 parent, the product itself, or everything changed.
								if(ChangesChecker.getInstance().isItemChanged(currentFirstLevel.getId()) || ChangesChecker.getInstance().isItemChanged(currentSecondLevel.getId()) || ChangesChecker.getInstance().isProductChanged(item.getId())|| ChangesChecker.getInstance().isFullChanges()){
									controller.onExecuteWSProducts(item);
									
									// level3-<id>.xml points the item's own files at levels, so they are
									// downloaded there too.
									List<String> itemFiles = new ArrayList<String>(Arrays.asList(item.getExtraBackgroundImage(), item.getBackgroundImage(), item.getReport(), item.getIcon(), item.getFichaCata(), item.getLogo()));
									if(item.getPrizes() != null) itemFiles.addAll(item.getPrizes());
									if(item.getExtraImages() != null) itemFiles.addAll(item.getExtraImages());
									for(String itemFile : itemFiles){
										String size = this.saveFile(itemFile, levelPath);
										if(!"0".equals(size)){
											String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + itemFile + " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
									}
									this.saveItemPdf(item, levelPath);
								}
								
								thirdLevelItemCount++;
							}
						}						
					}else{
						// Same XML handling as the branch above. Only the item loop differs.
						currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;						
						levelPath = new File(path +currentPath);
						file = new File(levelPath.getAbsolutePath() + "/" + "level3"  + "-" + AppModel.getInstance().getThirdLevelItem() + ".xml");
						String currentPathProducts = "/"  + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
						String level3XML = this.transformLevelXMLWithInnerPaths(AppModel.getInstance().getThirdLevelXML(), AppModel.getInstance().getThirdLevel(), 3, currentPath, currentPathProducts);
						try{
							this.saveXMLFile(file, level3XML.getBytes("UTF-8"));
						}
						catch (UnsupportedEncodingException e) {
							
						}
						if(AppModel.getInstance().getThirdLevel() != null){
							thirdLevelItemCount = 1;
							thirdLevelItemTotal = AppModel.getInstance().getThirdLevel().size();
							String dispFile = null;
							for (Item item : AppModel.getInstance().getThirdLevel()) {
								currentThirdLevel = item;
								currentThirdLevelStep = thirdLevelItemCount + "/" + thirdLevelItemTotal;
								// Sets the id that names level4-<id>.xml. It is set before the
								// product check, so a product item also updates it.
								AppModel.getInstance().setFourthLevelItem(item.getId());
								// Mirrors the level-2 loop one level deeper: products fetched
								// directly, other items fetch level 4 and then save their files.
								// This condition checks the level-1 ancestor and the item but not
								// the level-2 ancestor.
								if (item.isProduct()) {
									controller.onExecuteWSProducts(item);
								}
								else {
									AppModel.getInstance().setFourthLevelItem(item.getId());
									controller.onExecuteWSFourthLevel(item);
									if(ChangesChecker.getInstance().isItemChanged(currentFirstLevel.getId()) || ChangesChecker.getInstance().isItemChanged(item.getId())|| ChangesChecker.getInstance().isFullChanges()){

										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getExtraBackgroundImage() ;
										if(item.getExtraBackgroundImage() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										String size = this.saveFile(item.getExtraBackgroundImage(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getExtraBackgroundImage() + " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getBackgroundImage();
										if(item.getBackgroundImage() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										size = this.saveFile(item.getBackgroundImage(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getBackgroundImage() + " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getReport();
										if(item.getReport() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										size = this.saveFile(item.getReport(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getReport()+ " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getIcon();
										if(item.getIcon() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										size = this.saveFile(item.getIcon(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getIcon()+ " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getFichaCata();
										if(item.getFichaCata() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										size = this.saveFile(item.getFichaCata(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getFichaCata()+ " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getLogo();
										if(item.getLogo() != null){
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										filePath = levelPath;
										size = this.saveFile(item.getLogo(), filePath);
										if(!"0".equals(size)){
											dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + item.getLogo()+ " -- "+size;
											AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
										}
										
										this.saveItemPdf(item, filePath);
										
										if(item.getPrizes() != null){
											String prizeSize = null;
											String dispPrizeSize = null;
											for(String prize : item.getPrizes()){
												dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + prize;
												AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
												
												prizeSize = this.saveFile(prize, levelPath);
												if(!"0".equals(prizeSize)){
													dispPrizeSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + prize + " -- "+prizeSize;
													AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPrizeSize));
												}
											}
										}
									
										if(item.getExtraImages() != null){
											String saveImageSize = null;
											String dispImageSize = null;
											for(String imagePath : item.getExtraImages()){
												dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + imagePath;
												AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
												
												saveImageSize = this.saveFile(imagePath, levelPath);
												if(!"0".equals(saveImageSize)){
													dispImageSize = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep +  " -- " + imagePath + " -- "+saveImageSize;
													AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispImageSize));
												}
											}
										}
									}
								}							
								thirdLevelItemCount++;
							}
						}							
					}				
				break;
				
				// fourth level loaded
				case AppModel.ChangeEvent.FOURTH_LEVEL_CHANGED_ID:
					
					// Level 4 is the deepest level: its XML links only to product files, and its
					// items are fetched as products under the change condition, without
					// downloading item files.
					currentPath = "/"  + AppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;					
					String currentPathProducts = "/"  + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;					
					levelPath = new File(path +currentPath);	
					
					// Named from the id set by the level-3 handler before it called
					// onExecuteWSFourthLevel.
					file = new File(levelPath.getAbsolutePath() + "/" + "level4"  + "-" + AppModel.getInstance().getFourthLevelItem() + ".xml");	
					String level4XML = this.transformLevelXMLWithInnerPaths(AppModel.getInstance().getFourthLevelXML(), AppModel.getInstance().getFourthLevel(), 4, currentPath, currentPathProducts);
					try{
						this.saveXMLFile(file, level4XML.getBytes("UTF-8"));
					}
					catch (UnsupportedEncodingException e) {
						
					}
					
					if(AppModel.getInstance().getFourthLevel() != null){
						int fourthLevelItemCount = 1;
						int fourthLevelItemTotal = AppModel.getInstance().getFourthLevel().size();
						for (Item item : AppModel.getInstance().getFourthLevel()) {
							currentFourthLevel = item;
							currentFourthLevelStep = fourthLevelItemCount + "/" + fourthLevelItemTotal;
							
							// Refetched when the level-1 ancestor, the level-3 ancestor, the
							// product itself or everything changed.
							if(ChangesChecker.getInstance().isItemChanged(currentFirstLevel.getId()) || ChangesChecker.getInstance().isItemChanged(currentThirdLevel.getId()) || ChangesChecker.getInstance().isProductChanged(item.getId())|| ChangesChecker.getInstance().isFullChanges()){
								controller.onExecuteWSProducts(item);
							}
							
							fourthLevelItemCount++;
						}
					}

				
				break;
				
				// products loaded
				case AppModel.ChangeEvent.PRODUCTS_CHANGED_ID:
					// Fired by every onExecuteWSProducts call. Each product in the model's current
					// list gets its own folder, rewritten XML and images.
					if(AppModel.getInstance().getProducts() != null){
						for (Product product : AppModel.getInstance().getProducts()) {
							// Relative folder written into the product XML, for example
							// "/42/products/7", matching the folder created below.
							currentPath = "/" + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH + "/" + product.getId();
							// Uses mkdir, not mkdirs, so <path>/<appId> must already exist; the
							// app-config handler's mkdirs on the levels folder creates it.
							File productsPath = new File(DownloadAllAppDataRunnable.this.path + "/" + AppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH);
							if (!productsPath.exists()) {
								productsPath.mkdir();
							}
							
							String strProductPath = productsPath + "/" + product.getId();
							File productPath = new File(strProductPath);
							if (!productPath.exists()) {
								productPath.mkdir();
							}
							
							// Saved as products/<id>/product-<id>.xml, the same name
							// getResourceProductName writes into the level XML, so links from the
							// levels resolve.
							file = new File(productPath.getAbsolutePath() + "/" + "product" + "-" + product.getId() + ".xml");
							
							// The XML text comes from the model's current product XML and is
							// rewritten using this product's image URLs.
							String transformedProductXML = this.transformProductXMLWithInnerPaths(currentPath, AppModel.getInstance().getCurrentProductXML(), product);
							try{
								this.saveXMLFile(file, transformedProductXML.getBytes("UTF-8"));
							}
							catch (UnsupportedEncodingException e) {
								
							}
							
							// All product images land in the product's own folder, matching the
							// paths transformProductXMLWithInnerPaths put into the XML.
							this.saveBackgroundImage(product, productPath);
							this.saveFamilyImages(product, productPath);
							this.saveOptionImages(product, productPath);
							this.saveImage(product, productPath);
							this.saveGalleryImages(product, productPath);
							// One summary message per product, sent after its images, carrying the
							// level 1 to 3 steps and the product name.
							String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + product.getName();
							AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
						}
					}				
				break;
				
				// whole download finished
				case AppModel.ChangeEvent.DOWNLOAD_ALL_CHANGED_ID:
					// Only prints a console line. The caller hears about completion through
					// execute's finally block, which runs after modelListener is removed.
					System.out.println("Fin de la carga");
				break;
				
				// error
				case AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID:
					// Errors reported by the model during the walk mark the run as failed, so
					// execute's finally sends the error event, not the completion event.
					thereWasAnyError = true;
					System.out.println(event.getType());
				break;
			}
			
		}
		
		// Replaces each non-empty product image URL in the XML with path plus the URL's last
		// segment, for example "img/p/a.png" to "/42/products/7/a.png". String.replace swaps every
		// occurrence.
		private String transformProductXMLWithInnerPaths(String path, String xml, Product product) {
			String res = xml;
			
			// Empty strings are skipped because replacing "" would insert the local path between
			// every character.
			if (product.getBackgroundImage() != null && !"".equals(product.getBackgroundImage())) {
				res = res.replace(product.getBackgroundImage(), path + "/" + this.getResourceName(product.getBackgroundImage()));
			}
			
			if (product.getFamilyImages() != null && !"".equals(product.getFamilyImages())) {
				for (String familyImagePath :  product.getFamilyImages()) {
					if (familyImagePath != null && !"".equals(familyImagePath)) {
						res = res.replace(familyImagePath, path + "/" + this.getResourceName(familyImagePath));
					}
				}
			}
			
			if (product.getImage() != null && !"".equals(product.getImage())) {
				res = res.replace(product.getImage(), path + "/" + this.getResourceName(product.getImage()));
			}
			
			if (product.getImageSmall() != null && !"".equals(product.getImageSmall())) {
				res = res.replace(product.getImageSmall(), path + "/" + this.getResourceName(product.getImageSmall()));
			}
			
			if (product.getOptionsImages() != null && !"".equals(product.getOptionsImages())) {
				for (String optionsImages :  product.getOptionsImages()) {
					if (optionsImages != null && !"".equals(optionsImages)) {
						res = res.replace(optionsImages, path + "/" + this.getResourceName(optionsImages));
					}
				}
			}
			
			if (product.getGalleriesImages() != null && !"".equals(product.getGalleriesImages())) {
				for (String galleriesImage :  product.getGalleriesImages()) {
					if (galleriesImage != null && !"".equals(galleriesImage)) {
						res = res.replace(galleriesImage, path + "/" + this.getResourceName(galleriesImage));
					}
				}
			}
			
			return res;
		}
		
		// Rewrites a level XML so it points offline: each item's file URLs become
		// path/<lastSegment>, its PDF becomes path/<name-based PDF file>, and its sublevel URL
		// becomes either the next level's local XML or a product XML. Items are handled in list
		// order, each replace acting on the result of the one before.
		private String transformLevelXMLWithInnerPaths(String xml, List<Item> level, int nLevel, String path, String productPath) {
			String res = xml;
			// The level list must be non-null here, because the loop reads from it straight away.
			for (Item item : level) {
				if (item.getExtraBackgroundImage() != null && !"".equals(item.getExtraBackgroundImage())) {
					res = res.replace(item.getExtraBackgroundImage(), path + "/" + this.getResourceName(item.getExtraBackgroundImage()));
				}
				if (item.getBackgroundImage() != null && !"".equals(item.getBackgroundImage())) {
					res = res.replace(item.getBackgroundImage(), path + "/" + this.getResourceName(item.getBackgroundImage()));
				}
				if (item.getReport() != null && !"".equals(item.getReport())) {
					res = res.replace(item.getReport(), path + "/" + this.getResourceName(item.getReport()));
				}
				if (item.getIcon() != null && !"".equals(item.getIcon())) {
					res = res.replace(item.getIcon(), path + "/" + this.getResourceName(item.getIcon()));
				}
				if (item.getFichaCata() != null && !"".equals(item.getFichaCata())) {
					res = res.replace(item.getFichaCata(), path + "/" + this.getResourceName(item.getFichaCata()));
				}
				if (item.getLogo() != null && !"".equals(item.getLogo())) {
					res = res.replace(item.getLogo(), path + "/" + this.getResourceName(item.getLogo()));
				}
				// Uses the same filename function as saveItemPdf, so the link in the XML matches
				// the file written to disk.
				if (item.getPdf() != null && !"".equals(item.getPdf())) {
					String fileName = this.getFilenameFromItem(item);
					res = res.replace(item.getPdf(), path + "/" + fileName);
				}
				// Prize and extra-image entries are used without the empty check the single fields
				// have.
				if (item.getPrizes() != null){
					for(String prize : item.getPrizes()) {
						res = res.replace(prize, path + "/" + this.getResourceName(prize));
					}
				}
				if (item.getExtraImages() != null){
					for(String image : item.getExtraImages()) {
						res = res.replace(image, path + "/" + this.getResourceName(image));
					}
				}				
				// The sublevel URL is what the app follows to the child. Product items map to
				// <productPath>/<id>/product-<id>.xml, and folder items to
				// <path>/level<n+1>-<id>.xml.
				if (item.getSublevel() != null && !"".equals(item.getSublevel())) {
					if (nLevel == 4) {
						res = res.replace(item.getSublevel(), this.getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));
					}
					if (nLevel == 3) {
						if (item.isProduct()) {
							res = res.replace(item.getSublevel(), this.getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));
						}
						else {
							res = res.replace(item.getSublevel(), this.getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel + 1));
						}
					}
					// At level 2 a product item links to its product XML and any other item to
					// level3-<id>.xml.
					if (nLevel == 2) {
						if (item.isProduct()) {
							res = res.replace(item.getSublevel(), this.getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));
						}
						else {
							res = res.replace(item.getSublevel(), this.getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel + 1));
						}
					}
					else {
						// For level 1 this is the only branch that runs, so a sublevel becomes,
						// for example, "/42/levels/level2-17.xml".
						res = res.replace(item.getSublevel(), this.getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel + 1));
					}
				}
			}
			return res;
		}
		
		// Downloads url into filePath under the URL's last segment and returns
		// FileDownloadRunnable's size string. It returns "0" for a null or empty URL, or when both
		// attempts fail, which is how callers tell that nothing was saved.
		private String saveFile(String url, File filePath) {
			FileDownloadRunnable runnable = null;
			String size  = "0";
			try {
				// With a null url the equals check is false, so nothing is downloaded and "0" is
				// returned.
				if (url != null & !"".equals(url)) {
					// A timeout of -1 selects the constructor without a timeout, so the model's
					// setting only applies when one is set.
					if (AppModel.getInstance().getFileDownloadTimeout() != -1) {
						runnable = new FileDownloadRunnable(url, new File(filePath + "/" + this.getResourceName(url)), AppModel.getInstance().getFileDownloadTimeout());
					}
					else {
						runnable = new FileDownloadRunnable(url, new File(filePath + "/" + this.getResourceName(url)));
					}
					// One retry: if the first attempt throws, execute runs once more, and if that
					// also throws the outer catch leaves size at "0".
					try{
						size = runnable.execute();
					}catch (Exception e) {
						size = runnable.execute();
					}
				}
			}
			catch (Exception e) {
				
			}
			return size;
		}
		
		// Same download-and-retry logic as the two-argument version, but the local file name is
		// given by the caller. saveItemPdf uses it for name-based PDF files.
		private String saveFile(String url, File filePath, String fileName) {
			FileDownloadRunnable runnable = null;
			String size  = "0";
			try {
				if (url != null & !"".equals(url)) {
					if (AppModel.getInstance().getFileDownloadTimeout() != -1) {
						runnable = new FileDownloadRunnable(url, new File(filePath + "/" + fileName), AppModel.getInstance().getFileDownloadTimeout());
					}
					else {
						runnable = new FileDownloadRunnable(url, new File(filePath + "/" + fileName));
					}
					try{
						size = runnable.execute();
					}catch (Exception ee) {
						size = runnable.execute();
					}		
				}
			}
			catch (Exception e) {
				
			}
			return size;
		}

		// Saves the product's background image into its folder and sends a size message only on
		// success.
		private String saveBackgroundImage(Product product, File filePath) {
			String size = "0";
			if (product.getBackgroundImage() != null) {
				size = this.saveFile(product.getBackgroundImage(), filePath);	
				if(!"0".equals(size)){
					String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + product.getBackgroundImage()+ " -- "+size;
					AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
				}
			}
			return size;
		}
		
		// Downloads the item's PDF under a name built from the item's name. It sends a progress
		// event before the download and another with the size if it succeeds, and returns the size
		// or "0".
		private String saveItemPdf(Item item, File filePath) {
			String pdfSize = "0";
			if (item.getPdf() != null) {
				String pdfFilename = this.getFilenameFromItem(item);
				// Messages here carry only the level-1 step, whichever level the item comes from.
				String dispPdfFile = "Nivel 1: " + currentFirstLevelStep + " -- " +item.getPdf();
				AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPdfFile));
				pdfSize = this.saveFile(item.getPdf(), filePath, pdfFilename);
				if(!"0".equals(pdfSize)){
					dispPdfFile = "Nivel 1: " + currentFirstLevelStep + " -- " +item.getPdf() + " -- "+pdfSize;
					AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispPdfFile));
				}
			}
			return pdfSize;
		}
		
		// Builds a name such as "Gran Reserva" to "Gran_Reserva" to "Gran_Reserva.pdf". It changes
		// the item's stored name (removing apostrophes), so later reads of the name see the
		// stripped value.
		private String getFilenameFromItem(Item item) {
			String res = null;
			
			// Removes both the typographic apostrophe U+2019 and the ASCII one before escaping, so
			// neither becomes a %XX sequence.
			item.setName(item.getName().replaceAll("\u2019", ""));
			item.setName(item.getName().replaceAll("'", ""));
			res = this.escapeUrlAsFilename(item.getName().replaceAll(" ", "_"));
			// Only adds ".pdf" when the name doesn't already end in "pdf". Because escaping turns
			// "." into "%2E", a name "a.pdf" becomes "a%2Epdf" and gets no extra extension.
			if (!res.endsWith("pdf")) {
				res = res + ".pdf";
			}
			return res;
		}
		
		// Replaces each character other than A-Z, a-z, 0-9 or "_" with "%" plus its uppercase hex
		// UTF-16 code, then truncates to 127 characters. For example "Añejo" gives "A%F1ejo" and
		// "x-y" gives "x%2Dy".
		private String escapeUrlAsFilename(String url) {
	        final Pattern PATTERN = Pattern.compile("[^A-Za-z0-9_]");
	        final int MAX_LENGTH = 127;

	        final StringBuffer sb = new StringBuffer();
	        final Matcher m = PATTERN.matcher(url);
	        while (m.find()) {
	            // The replacement "%F1" has no "$" or "\", so appendReplacement copies it
	            // literally.
	            m.appendReplacement(sb, "%" + Integer.toHexString(m.group().charAt(0)).toUpperCase());
	        }
	        m.appendTail(sb);

	        final String encoded = sb.toString();
	        // Truncation may cut a %XX sequence in half. The ".pdf" that getFilenameFromItem adds
	        // comes after this cut, so it survives.
	        final int end = Math.min(encoded.length(), MAX_LENGTH);
	        return encoded.substring(0, end);
	    }
		
		// Downloads each family image into the product folder. The returned size belongs to the
		// last entry only ("0" if the list is null or the last entry failed), and the return value
		// is not used by the caller.
		private String saveFamilyImages(Product product, File filePath) {
			String size = "0";
			if (product.getFamilyImages() != null) {
				for (String familyImage :  product.getFamilyImages()) {
					size = this.saveFile(familyImage, filePath);
					if(!"0".equals(size)){
						String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + familyImage+ " -- "+size;
						AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
					}					
				}
			}
			return size;
		}
		
		private String saveGalleryImages(Product product, File filePath) {
			String size = "0";
			if (product.getGalleriesImages() != null) {
				for (String galleryImage :  product.getGalleriesImages()) {
					size = this.saveFile(galleryImage, filePath);
					if(!"0".equals(size)){
						String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + galleryImage+ " -- "+size;
						AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
					}
				}
			}
			return size;
		}
		
		private String saveOptionImages(Product product, File filePath) {
			String size = "0";
			if (product.getOptionsImages() != null) {
				for (String optionImage :  product.getOptionsImages()) {
					size = this.saveFile(optionImage, filePath);	
					if(!"0".equals(size)){
						String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + optionImage+ " -- "+size;
						AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
					}
				}
			}
			return size;
		}
		
		// Saves the main and the small product image. The returned value is the small image's size
		// when one is set, otherwise the main one's.
		private String saveImage(Product product, File filePath) {
			String size = "0";
			if (product.getImage() != null) {
				size = this.saveFile(product.getImage(), filePath);	
				if(!"0".equals(size)){
					String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + product.getImage()+ " -- "+size;
					AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
				}
			}
			if (product.getImageSmall() != null) {
				size = this.saveFile(product.getImageSmall(), filePath);
				if(!"0".equals(size)){
					String dispFile = "Nivel 1: " + currentFirstLevelStep + " -- " + "Nivel 2: " + currentSecondLevelStep + " -- " + "Nivel 3: " + currentThirdLevelStep + " -- " + product.getImageSmall()+ " -- "+size;
					AppModel.getInstance().dispatchEvent(new AppModel.ChangeEvent(AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", dispFile));
				}
			}
			return size;
		}
		
		// Writes the bytes over any existing file. Under J2ObjC, @AutoreleasePool wraps the method
		// in an autorelease pool, so memory held by large XML strings is released after each save.
		@AutoreleasePool
		public void saveXMLFile(File file, byte[] content) {
			FileOutputStream fos = null;
			
			try {
				fos = new FileOutputStream(file);
				fos.write(content);
				fos.flush();
			}
			catch (Exception e) {
			}
			finally {
				try {
					// If the stream never opened, fos is null and this close throws. That
					// exception is swallowed like the others, so a failed save leaves no trace for
					// the caller.
					fos.close();
				}
				catch (Exception e) {
					
				}
			}
		}
		
		// Returns the text after the last "/", for example "img/bg/a.png" gives "a.png". A URL
		// with no slash is returned whole, since lastIndexOf gives -1 and the substring starts at
		// 0.
		private String getResourceName(String url) {
			String res = null;
			
			int slash = url.lastIndexOf("/");
			res = url.substring(slash + 1, url.length());
			
			return res;
		}
		
		// Builds the local XML path for a child level, for example path "/42/levels", id "17",
		// level 3 gives "/42/levels/level3-17.xml". The url argument is not used.
		private String getResourceXMLName(String path, String id, String url, int level) {
			String res = null;
			
			String fileName = path + "/" + "level" + level + "-" + id + ".xml";
			res = fileName;
			
			return res;
		}
		
		// Builds a product XML path, for example "/42/products/7/product-7.xml". This is the same
		// layout the products handler writes to disk.
		private String getResourceProductName(String path, String id, String url, int level) {
			String res = null;
			
			String fileName = path + "/" + id + "/" + "product" + "-" + id + ".xml";
			res = fileName;
			
			return res;
		}
		
	};

}
